// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.LocationComponent): the user's location on the map.
package com.mapbox.mapboxsdk.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's last location, the engine, camera and render modes. While the camera mode
 * tracks, a new location recentres the map camera on it. No puck is drawn. The stand-in has no
 * default engine: locations arrive through forceLocationUpdate.
 */
public final class LocationComponent {
    private final MapboxMap mapboxMap;
    private final List<OnCameraTrackingChangedListener> trackingListeners = new ArrayList<>();
    private LocationComponentActivationOptions activationOptions;
    private LocationEngine locationEngine;
    private Location lastKnownLocation;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;

    public LocationComponent(@NonNull MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void activateLocationComponent(@NonNull LocationComponentActivationOptions options) {
        activationOptions = options;
    }

    public boolean isLocationComponentActivated() {
        return activationOptions != null;
    }

    public void setLocationComponentEnabled(boolean isEnabled) {
        checkActivated();
        enabled = isEnabled;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    @Nullable
    public LocationEngine getLocationEngine() {
        return locationEngine;
    }

    public void setLocationEngine(@Nullable LocationEngine locationEngine) {
        this.locationEngine = locationEngine;
    }

    /** Shows this location as the user's; the camera follows it while tracking. */
    public void forceLocationUpdate(@Nullable Location location) {
        if (location == null)
            return;
        lastKnownLocation = location;
        followLocation();
    }

    @Nullable
    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void setCameraMode(int cameraMode) {
        checkActivated();
        boolean changed = this.cameraMode != cameraMode;
        this.cameraMode = cameraMode;
        if (changed)
            for (OnCameraTrackingChangedListener listener : new ArrayList<>(trackingListeners))
                listener.onCameraTrackingChanged(cameraMode);
        followLocation();
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setRenderMode(int renderMode) {
        checkActivated();
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void addOnCameraTrackingChangedListener(@NonNull OnCameraTrackingChangedListener listener) {
        trackingListeners.add(listener);
    }

    public void removeOnCameraTrackingChangedListener(@NonNull OnCameraTrackingChangedListener listener) {
        trackingListeners.remove(listener);
    }

    private void followLocation() {
        if (lastKnownLocation == null || cameraMode == CameraMode.NONE)
            return;
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()))
                .build()));
    }

    /** As in the SDK, modes can only be set on an activated component. */
    private void checkActivated() {
        if (activationOptions == null)
            throw new IllegalStateException("The LocationComponent has to be activated with one of the LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
    }
}
