/*
 * Stand-in for the AMap track SDK's terminal lookup (not served): a terminal name in a service.
 */
package com.amap.api.track.query.model;

public class QueryTerminalRequest {
    private final long sid;
    private final String terminalName;

    public QueryTerminalRequest(long sid, String terminalName) {
        this.sid = sid;
        this.terminalName = terminalName;
    }

    public long getSid() {
        return sid;
    }

    public String getTerminalName() {
        return terminalName;
    }
}
