package com.pelberen.sdk.models.location;

/**
 * The plan of one floor of a building: a MapVector (GeoJSON) or a MapImage (a picture placed on
 * four corners). poi is a GeoJSON string of the floor's points of interest and may be empty. Only
 * Gson fills it.
 */
public class IndoorMap {
    private int floor;
    private String title;
    private String poi;

    public int getFloor() {
        return floor;
    }

    public String getTitle() {
        return title;
    }

    public String getPoi() {
        return poi;
    }
}
