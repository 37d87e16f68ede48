// Stand-in for Mapbox GeoJSON (com.mapbox.geojson.Feature): a geometry with JSON properties.
package com.mapbox.geojson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** A GeoJSON feature: a fixed geometry and a mutable set of named properties. */
public final class Feature implements GeoJson {
    private final Geometry geometry;
    private final JsonObject properties;

    private Feature(Geometry geometry, JsonObject properties) {
        this.geometry = geometry;
        this.properties = properties != null ? properties : new JsonObject();
    }

    public static Feature fromGeometry(Geometry geometry) {
        return new Feature(geometry, new JsonObject());
    }

    public static Feature fromGeometry(Geometry geometry, JsonObject properties) {
        return new Feature(geometry, properties);
    }

    public Geometry geometry() {
        return geometry;
    }

    public JsonObject properties() {
        return properties;
    }

    public void addStringProperty(String key, String value) {
        properties.addProperty(key, value);
    }

    public void addNumberProperty(String key, Number value) {
        properties.addProperty(key, value);
    }

    public void addBooleanProperty(String key, Boolean value) {
        properties.addProperty(key, value);
    }

    /** The property's JSON value, or null when the feature has no such property. */
    public JsonElement getProperty(String key) {
        return properties.get(key);
    }

    public String getStringProperty(String key) {
        JsonElement element = properties.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public Number getNumberProperty(String key) {
        JsonElement element = properties.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsNumber();
    }

    /** Reads a boolean property; a string "true"/"false" (as a copied string property) is read too. */
    public Boolean getBooleanProperty(String key) {
        JsonElement element = properties.get(key);
        if (element == null || element.isJsonNull())
            return null;
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        return primitive.isBoolean() ? primitive.getAsBoolean() : Boolean.valueOf(primitive.getAsString());
    }

    public boolean hasProperty(String key) {
        return properties.has(key);
    }

    @Override
    public String type() {
        return "Feature";
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type());
        json.add("geometry", geometry != null ? geometry.toJsonObject() : null);
        json.add("properties", properties);
        return json;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
