package com.pelberen.sdk.models.location;

/**
 * A point given by latitude and longitude in degrees.
 */
public class LatLon {
    private double latitude;
    private double longitude;

    public LatLon() {
    }

    public LatLon(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
