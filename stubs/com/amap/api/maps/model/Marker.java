/*
 * Stand-in for the AMap SDK's marker (not served): a point on the placeholder map with a title;
 * every change redraws the map, remove() takes it off the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> onMap;
    private final Runnable redraw;
    private final BitmapDescriptor icon;
    private LatLng position;
    private String title;
    private boolean infoWindowShown;

    /** Called by the map: onMap is its marker list, redraw redraws it. */
    public Marker(MarkerOptions options, List<Marker> onMap, Runnable redraw) {
        this.onMap = onMap;
        this.redraw = redraw;
        this.icon = options.icon;
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        redraw.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        redraw.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        onMap.remove(this);
        redraw.run();
    }
}
