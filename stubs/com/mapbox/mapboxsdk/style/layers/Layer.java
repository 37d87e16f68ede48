// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.layers.Layer): a style layer and its properties.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A style layer: an id, the source it draws (if any), its properties by style name, and a filter. Nothing is drawn. */
public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();
    private Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values)
            properties.put(value.name, value);
    }

    /** The property set under a style name (e.g. "icon-image"), or null. */
    public PropertyValue<?> getProperty(String name) {
        return properties.get(name);
    }

    public Map<String, PropertyValue<?>> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    /** The "visibility" property; "visible" when not set. */
    public PropertyValue<String> getVisibility() {
        PropertyValue<?> value = properties.get("visibility");
        return new PropertyValue<>("visibility", value != null ? String.valueOf(value.value) : Property.VISIBLE);
    }

    protected void setFilterExpression(Expression filter) {
        this.filter = filter;
    }

    public Expression getFilter() {
        return filter;
    }
}
