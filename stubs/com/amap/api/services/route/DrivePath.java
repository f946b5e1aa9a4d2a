/*
 * Stand-in for the AMap search SDK's driving path (not served): metres, seconds and the points
 * of the line (here its two ends).
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
    private final float distance;
    private final long duration;
    private final List<LatLonPoint> polyline;

    DrivePath(float distance, long duration, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
