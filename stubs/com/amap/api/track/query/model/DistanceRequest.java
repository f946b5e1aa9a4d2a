/*
 * Stand-in for the AMap track SDK's distance query (not served): a track and a time window in ms.
 * The three option numbers the app passes after the track id change nothing here.
 */
package com.amap.api.track.query.model;

public class DistanceRequest {
    private final long sid;
    private final long tid;
    private final long startTime;
    private final long endTime;
    private final long trid;

    public DistanceRequest(long sid, long tid, long startTime, long endTime, long trid,
                           int option1, int option2, int option3) {
        this.sid = sid;
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trid = trid;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTrid() {
        return trid;
    }
}
