package com.pelberen.sdk.models.location;

/**
 * A floor plan given as a GeoJSON string.
 */
public class MapVector extends IndoorMap {
    private String mapData;

    public String getMapData() {
        return mapData;
    }
}
