// Stand-in for Mapbox GeoJSON (com.mapbox.geojson.FeatureCollection): a list of features.
package com.mapbox.geojson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A GeoJSON feature collection. */
public final class FeatureCollection implements GeoJson {
    private final List<Feature> features;

    private FeatureCollection(List<Feature> features) {
        this.features = features;
    }

    public static FeatureCollection fromFeatures(Feature[] features) {
        return new FeatureCollection(new ArrayList<>(Arrays.asList(features)));
    }

    public static FeatureCollection fromFeatures(List<Feature> features) {
        return new FeatureCollection(new ArrayList<>(features));
    }

    /**
     * Reads GeoJSON text: a FeatureCollection, a single Feature or a Point. Features whose geometry
     * is not a point keep their properties and get a null geometry, since only points are modelled.
     */
    public static FeatureCollection fromJson(String json) {
        List<Feature> list = new ArrayList<>();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        String type = root.has("type") ? root.get("type").getAsString() : "";
        if ("FeatureCollection".equals(type)) {
            for (JsonElement element : root.getAsJsonArray("features"))
                list.add(featureFromJson(element.getAsJsonObject()));
        } else if ("Feature".equals(type)) {
            list.add(featureFromJson(root));
        } else {
            Geometry geometry = geometryFromJson(root);
            if (geometry != null)
                list.add(Feature.fromGeometry(geometry));
        }
        return new FeatureCollection(list);
    }

    private static Feature featureFromJson(JsonObject json) {
        JsonElement geometry = json.get("geometry");
        JsonElement properties = json.get("properties");
        return Feature.fromGeometry(geometry != null && geometry.isJsonObject() ? geometryFromJson(geometry.getAsJsonObject()) : null,
                properties != null && properties.isJsonObject() ? properties.getAsJsonObject() : new JsonObject());
    }

    private static Geometry geometryFromJson(JsonObject json) {
        if (!json.has("type") || !"Point".equals(json.get("type").getAsString()))
            return null;
        JsonArray coordinates = json.getAsJsonArray("coordinates");
        return Point.fromLngLat(coordinates.get(0).getAsDouble(), coordinates.get(1).getAsDouble());
    }

    public List<Feature> features() {
        return Collections.unmodifiableList(features);
    }

    @Override
    public String type() {
        return "FeatureCollection";
    }

    @Override
    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type());
        JsonArray array = new JsonArray();
        for (Feature feature : features)
            array.add(feature.toJsonObject());
        json.add("features", array);
        return json;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
