/*
 * Stand-in for the AMap search SDK's route planning (not served): a driving route is the straight
 * line between start and end; its length is the great-circle distance and its duration that
 * length at DRIVING_SPEED_KMH. The answer (code 1000) is posted to the main looper.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;
    /** Fixed driving speed for durations: 30 km/h, a town-traffic average. */
    static final double DRIVING_SPEED_KMH = 30;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        float metres = (float) greatCircleMetres(from, to);
        DrivePath path = new DrivePath(metres, Math.round(metres / (DRIVING_SPEED_KMH / 3.6)), Arrays.asList(from, to));
        DriveRouteResult result = new DriveRouteResult(Collections.singletonList(path));
        OnRouteSearchListener target = listener;
        if (target != null) {
            main.post(() -> target.onDriveRouteSearched(result, 1000));
        }
    }

    private static double greatCircleMetres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public interface OnRouteSearchListener {
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** Mode, waypoints, areas and road to avoid are accepted; the straight line ignores them. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
