// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.OnCameraTrackingChangedListener).
package com.mapbox.mapboxsdk.location;

/** Told when the location component's camera mode changes or tracking is dismissed. */
public interface OnCameraTrackingChangedListener {
    void onCameraTrackingDismissed();

    void onCameraTrackingChanged(int currentMode);
}
