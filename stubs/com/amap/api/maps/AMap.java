/*
 * Stand-in for the AMap SDK's map controller (not served): it holds the markers, lines and camera
 * of a MapView and redraws the view when they change. Projection: plain equirectangular, with
 * 256 * 2^zoom pixels for 360 degrees (as a tiled map at that zoom), centred on the camera target.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    /** Size assumed for fitting bounds before the view is laid out. */
    private static final int UNMEASURED_PX = 500;

    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private final MapView view;
    private final Runnable redraw;
    /** Before any camera move: the centre of Beijing at city zoom. */
    CameraPosition camera = new CameraPosition(new LatLng(39.909187, 116.397451), 10f);

    AMap(MapView view) {
        this.view = view;
        this.redraw = view::invalidate;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, redraw);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = new CameraPosition(update.target, update.zoom);
        } else {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            int width = view.getWidth() > 0 ? view.getWidth() : UNMEASURED_PX;
            int height = view.getHeight() > 0 ? view.getHeight() : UNMEASURED_PX;
            double fitX = Math.max(1, width - 2 * update.padding) / Math.max(1e-9, ne.longitude - sw.longitude);
            double fitY = Math.max(1, height - 2 * update.padding) / Math.max(1e-9, ne.latitude - sw.latitude);
            double zoom = Math.log(Math.min(fitX, fitY) * 360 / 256) / Math.log(2);
            camera = new CameraPosition(centre, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        view.invalidate();
    }

    /** The markers on the map (all that were added and not removed). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }
}
