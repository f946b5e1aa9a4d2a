/*
 * Stand-in for the AMap track SDK's distance answer (not served): metres along the track.
 */
package com.amap.api.track.query.model;

public class DistanceResponse extends TrackResponse {
    private final double distance;

    public DistanceResponse(String errorMsg, double distance) {
        super(errorMsg);
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
}
