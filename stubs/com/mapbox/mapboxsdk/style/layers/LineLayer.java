// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.layers.LineLayer): a line layer.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

/** A line layer drawing one source; the stand-in keeps its properties and draws nothing. */
public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public LineLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public void setFilter(Expression filter) {
        setFilterExpression(filter);
    }

    public LineLayer withFilter(Expression filter) {
        setFilter(filter);
        return this;
    }
}
