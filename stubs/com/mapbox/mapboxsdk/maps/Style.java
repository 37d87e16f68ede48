// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.Style): a map style's sources, layers and images.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded style: its address, and the sources, layers (bottom to top) and images added to it.
 * Nothing is drawn. When a symbol layer's icon names an image the style lacks (for the features of
 * its GeoJSON source), the map view's missing-image listeners are told, once per id.
 */
public class Style {
    private final String uri;
    private final MapView mapView;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private final List<String> reportedMissingImages = new ArrayList<>();

    Style(String uri, MapView mapView) {
        this.uri = uri;
        this.mapView = mapView;
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    public void addSource(@NonNull Source source) {
        if (sources.containsKey(source.getId()))
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
        source.setOnDataChangedListener(this::checkMissingImages);
        checkMissingImages();
    }

    @Nullable
    public Source getSource(String id) {
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Source> T getSourceAs(@NonNull String sourceId) {
        return (T) sources.get(sourceId);
    }

    /** Removes a source; false when the style has no such source. */
    public boolean removeSource(@NonNull String sourceId) {
        Source source = sources.remove(sourceId);
        if (source != null)
            source.setOnDataChangedListener(null);
        return source != null;
    }

    public void addLayer(@NonNull Layer layer) {
        checkNewLayer(layer);
        layers.add(layer);
        checkMissingImages();
    }

    /** Adds the layer just below another; at the top when that layer is not in the style. */
    public void addLayerBelow(@NonNull Layer layer, @NonNull String below) {
        checkNewLayer(layer);
        int index = indexOfLayer(below);
        layers.add(index >= 0 ? index : layers.size(), layer);
        checkMissingImages();
    }

    @Nullable
    public Layer getLayer(@NonNull String id) {
        int index = indexOfLayer(id);
        return index >= 0 ? layers.get(index) : null;
    }

    @NonNull
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    /** Removes a layer; false when the style has no such layer. */
    public boolean removeLayer(@NonNull String layerId) {
        int index = indexOfLayer(layerId);
        if (index < 0)
            return false;
        layers.remove(index);
        return true;
    }

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
    }

    /** The SDK decodes the image off the main thread; the stand-in has nothing to decode. */
    public void addImageAsync(@NonNull String name, @NonNull Bitmap image) {
        addImage(name, image);
    }

    @Nullable
    public Bitmap getImage(@NonNull String id) {
        return images.get(id);
    }

    public void removeImage(@NonNull String name) {
        images.remove(name);
    }

    private void checkNewLayer(Layer layer) {
        if (indexOfLayer(layer.getId()) >= 0)
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
    }

    private int indexOfLayer(String id) {
        for (int i = 0; i < layers.size(); i++)
            if (layers.get(i).getId().equals(id))
                return i;
        return -1;
    }

    /** The features of a layer's GeoJSON source that pass the layer's filter. */
    List<Feature> featuresOfLayer(Layer layer) {
        List<Feature> result = new ArrayList<>();
        Source source = layer.getSourceId() != null ? sources.get(layer.getSourceId()) : null;
        if (!(source instanceof GeoJsonSource))
            return result;
        Expression filter = layer.getFilter();
        for (Feature feature : ((GeoJsonSource) source).getFeatures())
            if (filter == null || Boolean.TRUE.equals(filter.evaluate(feature)))
                result.add(feature);
        return result;
    }

    private void checkMissingImages() {
        if (mapView == null)
            return;
        for (Layer layer : new ArrayList<>(layers)) {
            PropertyValue<?> icon = layer.getProperty("icon-image");
            if (icon == null || icon.value == null)
                continue;
            if (!icon.isExpression()) {
                reportIfMissing(String.valueOf(icon.value));
                continue;
            }
            for (Feature feature : featuresOfLayer(layer)) {
                Object id = icon.getExpression().evaluate(feature);
                if (id != null)
                    reportIfMissing(String.valueOf(id));
            }
        }
    }

    private void reportIfMissing(String id) {
        if (id.isEmpty() || images.containsKey(id) || reportedMissingImages.contains(id))
            return;
        reportedMissingImages.add(id);
        mapView.notifyStyleImageMissing(id);
    }

    /** Told when a style has finished loading. */
    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }
}
