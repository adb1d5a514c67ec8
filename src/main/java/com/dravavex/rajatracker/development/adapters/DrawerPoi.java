/*
 * Holds a point of interest's name and its radius, kept as a string, with a plain getter and
 * setter for each.
 */
package com.dravavex.rajatracker.development.adapters;

public class DrawerPoi {
    private String PoiName;
    private String radius;

    public String getPoiName() {
        return PoiName;
    }

    public void setPoiName(String poiName) {
        PoiName = poiName;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
