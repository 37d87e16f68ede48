// Stand-in for Mapbox GeoJSON (com.mapbox.geojson.Geometry): the geometry of a feature.
package com.mapbox.geojson;

/** A GeoJSON geometry. Only points are used by the app. */
public interface Geometry extends GeoJson {
}
