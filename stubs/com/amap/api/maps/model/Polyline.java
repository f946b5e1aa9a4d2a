/*
 * Stand-in for the AMap SDK's line (not served): a line on the placeholder map; remove() takes it
 * off the map.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Polyline> onMap;
    private final Runnable redraw;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Called by the map: onMap is its line list, redraw redraws it. */
    public Polyline(PolylineOptions options, List<Polyline> onMap, Runnable redraw) {
        this.onMap = onMap;
        this.redraw = redraw;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.width;
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        onMap.remove(this);
        redraw.run();
    }
}
