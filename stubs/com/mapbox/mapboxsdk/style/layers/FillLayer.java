// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.layers.FillLayer): a fill layer.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

/** A fill layer drawing one source; the stand-in keeps its properties and draws nothing. */
public class FillLayer extends Layer {
    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public FillLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public void setFilter(Expression filter) {
        setFilterExpression(filter);
    }

    public FillLayer withFilter(Expression filter) {
        setFilter(filter);
        return this;
    }
}
