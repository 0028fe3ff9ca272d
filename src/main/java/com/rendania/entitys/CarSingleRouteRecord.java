package com.rendania.entitys;

/**
 * One point of a trip's track. "0","0" marks a point without a fix.
 */
public class CarSingleRouteRecord {
    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
