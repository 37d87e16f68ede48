package com.pelberen.sdk.models.location;

import java.util.List;

/**
 * A floor plan given as an image at url, placed on the map by four corner coordinates: top left,
 * top right, bottom right, bottom left.
 */
public class MapImage extends IndoorMap {
    private String url;
    private List<LatLon> coordinates;

    public String getUrl() {
        return url;
    }

    public List<LatLon> getCoordinates() {
        return coordinates;
    }
}
