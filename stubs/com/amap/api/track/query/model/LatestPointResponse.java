/*
 * Stand-in for the AMap track SDK's latest-point answer (not served): the last gathered point.
 */
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.LatestPoint;

public class LatestPointResponse extends TrackResponse {
    private final LatestPoint latestPoint;

    public LatestPointResponse(String errorMsg, LatestPoint latestPoint) {
        super(errorMsg);
        this.latestPoint = latestPoint;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
