// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.layers.RasterLayer): a raster layer.
package com.mapbox.mapboxsdk.style.layers;

/** A raster layer drawing one source; the stand-in keeps its properties and draws nothing. */
public class RasterLayer extends Layer {
    public RasterLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public RasterLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
