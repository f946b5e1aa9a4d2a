/*
 * Stand-in for the AMap track SDK's terminal creation answer (not served): the new terminal id.
 */
package com.amap.api.track.query.model;

public class AddTerminalResponse extends TrackResponse {
    private final long tid;

    public AddTerminalResponse(String errorMsg, long tid) {
        super(errorMsg);
        this.tid = tid;
    }

    public long getTid() {
        return tid;
    }
}
