/*
 * Stand-in for the AMap SDK's camera (not served): the centre of the map view and its zoom level.
 */
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
