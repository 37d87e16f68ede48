/*
 * Plain holder for a camera's latitude, longitude and zoom. All three start at 0.0 and no range is
 * checked. MapboxCurrentLocation builds on it by adding bearing and tilt.
 */
package com.vellerex.italk.gui.models;

/**
 * A saved map camera: its centre and zoom.
 */
public class MapCurrentPosition {
    private double latitude;
    private double longitude;
    private double zoom;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }
}
