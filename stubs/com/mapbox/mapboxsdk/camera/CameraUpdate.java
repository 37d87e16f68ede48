// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.camera.CameraUpdate): a camera change to apply to a map.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/** Computes the camera a map has after the update. */
public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
