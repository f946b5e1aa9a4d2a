/*
 * Stand-in for the AMap SDK's point of interest (not served): a named place handed to navigation.
 */
package com.amap.api.maps.model;

public class Poi {
    private final String name;
    private final LatLng coordinate;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
