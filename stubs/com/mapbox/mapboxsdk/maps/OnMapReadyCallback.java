// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.OnMapReadyCallback): told when a MapView's map is ready.
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;

/** Receives the map of a MapView once it is ready. */
public interface OnMapReadyCallback {
    void onMapReady(@NonNull MapboxMap mapboxMap);
}
