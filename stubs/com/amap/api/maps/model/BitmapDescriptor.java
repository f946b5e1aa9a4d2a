/*
 * Stand-in for the AMap SDK's marker image (not served): the placeholder map draws a marker as a
 * filled circle, so the image is just that circle's colour.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
