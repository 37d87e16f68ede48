// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.sources.GeoJsonOptions): options of a GeoJSON source.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.HashMap;

/** Source options by their style names (cluster, clusterMaxZoom, clusterRadius, clusterProperties). */
public class GeoJsonOptions extends HashMap<String, Object> {
    public GeoJsonOptions withCluster(boolean cluster) {
        put("cluster", cluster);
        return this;
    }

    public GeoJsonOptions withClusterMaxZoom(int clusterMaxZoom) {
        put("clusterMaxZoom", clusterMaxZoom);
        return this;
    }

    public GeoJsonOptions withClusterRadius(int clusterRadius) {
        put("clusterRadius", clusterRadius);
        return this;
    }

    /** A cluster property: how cluster values are combined (operatorExpr) and what each point contributes (mapExpr). */
    @SuppressWarnings("unchecked")
    public GeoJsonOptions withClusterProperty(String propertyName, Expression operatorExpr, Expression mapExpr) {
        HashMap<String, Object[]> properties = containsKey("clusterProperties")
                ? (HashMap<String, Object[]>) get("clusterProperties") : new HashMap<>();
        properties.put(propertyName, new Object[]{operatorExpr.toArray(), mapExpr.toArray()});
        put("clusterProperties", properties);
        return this;
    }
}
