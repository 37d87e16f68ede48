package com.pelberen.sdk.models.location;

import android.location.Location;

/**
 * A device location with indoor details: the building and floor it was fixed in and a
 * description text. It is indoor when it names a building. Being an android Location, it can be
 * handed to the map's location component as is.
 */
public class ExtendLocation extends Location {
    private Integer buildingId;
    private Integer floor;
    private String text;

    public ExtendLocation() {
        super("");
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isIndoor() {
        return buildingId != null;
    }
}
