/*
 * Stand-in for the AMap track SDK's latest-point entity (not served): wraps the last point.
 */
package com.amap.api.track.query.entity;

public class LatestPoint {
    private final Point point;

    public LatestPoint(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
