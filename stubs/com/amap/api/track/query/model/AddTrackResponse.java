/*
 * Stand-in for the AMap track SDK's track creation answer (not served): the new track id.
 */
package com.amap.api.track.query.model;

public class AddTrackResponse extends TrackResponse {
    private final long trid;

    public AddTrackResponse(String errorMsg, long trid) {
        super(errorMsg);
        this.trid = trid;
    }

    public long getTrid() {
        return trid;
    }
}
