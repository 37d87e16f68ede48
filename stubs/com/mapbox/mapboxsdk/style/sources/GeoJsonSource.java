// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.sources.GeoJsonSource): a source holding GeoJSON features.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A GeoJSON source. It keeps the features it was last given. The stand-in does not cluster, so no
 * feature is a cluster and a cluster has no children.
 */
public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private FeatureCollection featureCollection = FeatureCollection.fromFeatures(new ArrayList<>());

    public GeoJsonSource(String id) {
        this(id, (GeoJsonOptions) null);
    }

    public GeoJsonSource(String id, GeoJsonOptions options) {
        super(id);
        this.options = options != null ? options : new GeoJsonOptions();
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, null);
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        this(id, options);
        if (features != null)
            featureCollection = features;
    }

    /** Parses GeoJSON text; null or empty text gives an empty source. */
    public GeoJsonSource(String id, String geoJson) {
        this(id, (GeoJsonOptions) null);
        setGeoJson(geoJson);
    }

    public void setGeoJson(FeatureCollection features) {
        featureCollection = features != null ? features : FeatureCollection.fromFeatures(new ArrayList<>());
        notifyDataChanged();
    }

    public void setGeoJson(Feature feature) {
        setGeoJson(FeatureCollection.fromFeatures(Collections.singletonList(feature)));
    }

    public void setGeoJson(Geometry geometry) {
        setGeoJson(Feature.fromGeometry(geometry));
    }

    public void setGeoJson(String json) {
        setGeoJson(json == null || json.trim().isEmpty() ? null : FeatureCollection.fromJson(json));
    }

    /** The features the source holds now. */
    @NonNull
    public List<Feature> getFeatures() {
        return featureCollection.features();
    }

    public GeoJsonOptions getOptions() {
        return options;
    }

    /** The points of a cluster; empty, since the stand-in makes no clusters. */
    @NonNull
    public FeatureCollection getClusterChildren(@NonNull Feature cluster) {
        return FeatureCollection.fromFeatures(new ArrayList<>());
    }
}
