/*
 * Stand-in for the AMap search SDK's geocoder (not served): reverse geocoding answers with the
 * coordinates themselves as the address text ("lat,lng", six decimals) and an empty city, code
 * 1000, posted to the main looper.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        String text = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(text, ""));
        OnGeocodeSearchListener target = listener;
        if (target != null) {
            main.post(() -> target.onRegeocodeSearched(result, 1000));
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }
}
