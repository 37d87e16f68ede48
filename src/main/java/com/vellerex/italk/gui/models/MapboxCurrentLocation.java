package com.vellerex.italk.gui.models;

/**
 * A saved Mapbox camera, which also keeps bearing and tilt.
 */
public class MapboxCurrentLocation extends MapCurrentPosition {
    private double bearing;
    private double tilt;

    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public double getTilt() {
        return tilt;
    }

    public void setTilt(double tilt) {
        this.tilt = tilt;
    }
}
