/*
 * Stand-in for the AMap track SDK's terminal lookup answer (not served): whether the terminal
 * exists and its id.
 */
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends TrackResponse {
    private final long tid;

    /** tid 0: no such terminal. */
    public QueryTerminalResponse(String errorMsg, long tid) {
        super(errorMsg);
        this.tid = tid;
    }

    public boolean isTerminalExist() {
        return tid > 0;
    }

    public long getTid() {
        return tid;
    }
}
