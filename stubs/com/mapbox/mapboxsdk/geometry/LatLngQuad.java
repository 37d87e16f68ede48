// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.geometry.LatLngQuad): the four corners of an image source.
package com.mapbox.mapboxsdk.geometry;

/** Four corner positions, clockwise from the top left. */
public class LatLngQuad {
    private final LatLng topLeft;
    private final LatLng topRight;
    private final LatLng bottomRight;
    private final LatLng bottomLeft;

    public LatLngQuad(LatLng topLeft, LatLng topRight, LatLng bottomRight, LatLng bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public LatLng getTopLeft() {
        return topLeft;
    }

    public LatLng getTopRight() {
        return topRight;
    }

    public LatLng getBottomRight() {
        return bottomRight;
    }

    public LatLng getBottomLeft() {
        return bottomLeft;
    }
}
