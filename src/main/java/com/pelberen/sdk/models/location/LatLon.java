package com.pelberen.sdk.models.location;

/**
 * A point given by latitude and longitude in degrees. Only Gson fills it.
 */
public class LatLon {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
