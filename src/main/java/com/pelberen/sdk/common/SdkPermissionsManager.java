/*
 * Reports whether location and phone-state permissions are granted, and keeps a background flag
 * that some other caller sets as the app moves between foreground and background.
 */
package com.pelberen.sdk.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The SDK's view of its runtime permissions and of whether the app is in the background.
 */
public class SdkPermissionsManager {

    private final Context context;
    /**
     * Starts false, so the app counts as in the foreground until told otherwise. volatile lets
     * readers on other threads see the latest value.
     */
    private volatile boolean applicationInBackground;

    public SdkPermissionsManager(Context context) {
        this.context = context;
    }

    public void setIsApplicationInBackground(boolean isApplicationInBackground) {
        applicationInBackground = isApplicationInBackground;
    }

    public boolean getIsApplicationInBackground() {
        return applicationInBackground;
    }

    public boolean isInForeground() {
        return !applicationInBackground;
    }

    public boolean isLocationPermissionGranted() {
        // Either fine or coarse location counts as granted.
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isPhoneStatePermissionGranted() {
        return isGranted(Manifest.permission.READ_PHONE_STATE);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
