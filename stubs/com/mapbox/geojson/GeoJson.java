// Stand-in for Mapbox GeoJSON (com.mapbox.geojson.GeoJson): any GeoJSON object that can write itself as JSON text.
package com.mapbox.geojson;

import com.google.gson.JsonObject;

/** A GeoJSON object: a geometry, a feature or a feature collection. */
public interface GeoJson {
    String type();

    /** This object as a GeoJSON JSON object. */
    JsonObject toJsonObject();

    default String toJson() {
        return toJsonObject().toString();
    }
}
