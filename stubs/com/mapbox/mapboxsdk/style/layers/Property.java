// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.layers.Property): constant property values.
package com.mapbox.mapboxsdk.style.layers;

/** Values of the "visibility" layout property. */
public final class Property {
    public static final String VISIBLE = "visible";
    public static final String NONE = "none";

    private Property() {
    }
}
