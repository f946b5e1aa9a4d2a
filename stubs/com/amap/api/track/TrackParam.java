/*
 * Stand-in for the AMap track SDK's service parameters (not served): the service and terminal a
 * track service runs for, and the notification a foreground service would show.
 */
package com.amap.api.track;

import android.app.Notification;

public class TrackParam {
    private final long sid;
    private final long tid;
    private Notification notification;

    public TrackParam(long sid, long tid) {
        this.sid = sid;
        this.tid = tid;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
