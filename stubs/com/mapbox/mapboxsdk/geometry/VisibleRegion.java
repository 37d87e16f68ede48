// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.geometry.VisibleRegion): the area the map view shows.
package com.mapbox.mapboxsdk.geometry;

/** The geographic box shown by the map view. */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
