/*
 * Stand-in for the AMap SDK's marker image factory (not served): the default marker in a hue
 * (0-360 degrees on the colour wheel).
 */
package com.amap.api.maps.model;

import android.graphics.Color;

public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_GREEN = 120f;
    public static final float HUE_AZURE = 210f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[]{hue, 0.85f, 0.85f}));
    }
}
