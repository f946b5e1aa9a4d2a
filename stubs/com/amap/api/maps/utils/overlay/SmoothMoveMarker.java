/*
 * Stand-in for the AMap SDK's smoothly moving marker (not served): it moves its marker along the
 * given points at an even pace over the total duration, a step every 100 ms on the main looper;
 * stopMove halts it where it is and startSmoothMove goes on from there.
 */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long STEP_MS = 100;
    private final AMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private Marker marker;
    private long durationMs = 10000;
    private long elapsedMs;
    /** Uptime at which the current run would have begun from the first point; -1 while halted. */
    private long startedAt = -1;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            elapsedMs = Math.min(SystemClock.uptimeMillis() - startedAt, durationMs);
            marker.setPosition(along(durationMs == 0 ? 1 : (double) elapsedMs / durationMs));
            if (elapsedMs < durationMs) {
                main.postDelayed(this, STEP_MS);
            } else {
                startedAt = -1;
            }
        }
    };

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    /** Halts any move and puts the marker (added to the map on the first call) on the first point. */
    public void setPoints(List<LatLng> points) {
        stopMove();
        this.points.clear();
        this.points.addAll(points);
        elapsedMs = 0;
        if (this.points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(this.points.get(0)));
        } else {
            marker.setPosition(this.points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        durationMs = seconds * 1000L;
    }

    public void startSmoothMove() {
        if (marker == null || points.isEmpty() || startedAt >= 0) {
            return;
        }
        startedAt = SystemClock.uptimeMillis() - elapsedMs;
        main.post(step);
    }

    public void stopMove() {
        main.removeCallbacks(step);
        startedAt = -1;
    }

    /** Null before the first setPoints with points. */
    public Marker getMarker() {
        return marker;
    }

    public LatLng getPosition() {
        return marker == null ? null : marker.getPosition();
    }

    /** The point at a fraction (0-1) of the way along the points. */
    private LatLng along(double fraction) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            total += length(i);
        }
        double left = fraction * total;
        for (int i = 1; i < points.size(); i++) {
            double length = length(i);
            if (length > 0 && left <= length) {
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                double t = left / length;
                return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
            }
            left -= length;
        }
        return points.get(points.size() - 1);
    }

    private double length(int i) {
        LatLng a = points.get(i - 1);
        LatLng b = points.get(i);
        return Math.hypot(b.latitude - a.latitude, b.longitude - a.longitude);
    }
}
