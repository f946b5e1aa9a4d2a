/*
 * Stand-in for the AMap track SDK's latest-point query (not served): the track asked about. The
 * last two arguments the app passes (a correction flag and null) change nothing here.
 */
package com.amap.api.track.query.model;

public class LatestPointRequest {
    private final long sid;
    private final long tid;
    private final long trid;

    public LatestPointRequest(long sid, long tid, long trid, int correction, Object extra) {
        this.sid = sid;
        this.tid = tid;
        this.trid = trid;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }

    public long getTrid() {
        return trid;
    }
}
