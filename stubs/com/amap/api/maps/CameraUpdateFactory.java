/*
 * Stand-in for the AMap SDK's camera move factory (not served).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingPx) {
        return new CameraUpdate(null, 0, bounds, paddingPx);
    }
}
