/*
 * Gives map screens access to location data and keeps map state between screens. Location,
 * geocoding, indoor map and user-location calls go to the bound service; with no service bound
 * they return null or false, or do nothing. Device location-mode events set
 * isLocationActivationNeeded, and requesting the settings dialog clears it. A client-stop event
 * resets the map position flags.
 */
package com.vellerex.italk.gui.managers;

import android.app.Activity;
import android.content.IntentSender;

import com.vellerex.italk.gui.events.UIChangeDeviceLocationModeEvent;
import com.vellerex.italk.gui.events.UIClientStopRunning;
import com.vellerex.italk.gui.models.MapCurrentPosition;
import com.vellerex.italk.gui.models.MapTrackingMode;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.location.IndoorMap;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationManager {
    ServiceConnectionManager serviceConnectionManager;

    /**
     * Starts true, so the first check asks the user to turn location on.
     * showLocationActivationDialog clears it, and onEvent sets it again when location is switched
     * off.
     */
    private boolean isLocationActivationNeeded = true;
    private MapCurrentPosition mapLastPosition;
    /**
     * Set back to false, with centerMode back to true, when UIClientStopRunning arrives.
     */
    private boolean initializeLastPosition;
    private boolean centerMode = true;

    public boolean isInitializeLastPosition() {
        return initializeLastPosition;
    }

    public void setInitializeLastPosition(boolean initializeLastPosition) {
        this.initializeLastPosition = initializeLastPosition;
    }

    public boolean isCenterMode() {
        return centerMode;
    }

    public void setCenterMode(boolean centerMode) {
        this.centerMode = centerMode;
    }

    private MapTrackingMode mapTrackingMode = MapTrackingMode.Compass;

    public MapTrackingMode getMapTrackingMode() {
        return mapTrackingMode;
    }

    public void setMapTrackingMode(MapTrackingMode mapTrackingMode) {
        this.mapTrackingMode = mapTrackingMode;
    }

    /**
     * Because registration happens here, a sticky UIChangeDeviceLocationModeEvent posted earlier
     * is delivered straight away.
     */
    public LocationManager() {
        EventBus.getDefault().register(this);
    }

    public String reverseGeocode(double latitude, double longitude) {
        if (serviceConnectionManager.getBoundService() == null)
            return null;

        return serviceConnectionManager.getBoundService().reverseGeocode(latitude, longitude);
    }

    public boolean getIsLocationActivationNeeded() {
        return isLocationActivationNeeded;
    }
    public ExtendLocation getLastLocation() {
        if (serviceConnectionManager.getBoundService() == null)
            return null;

        return serviceConnectionManager.getBoundService().getLocationService().getLastLocation();
    }

    /**
     * Builds a high-accuracy request, every 30 seconds and at most every 5 seconds, and asks Play
     * services to check the device settings against it.
     */
    public void showLocationActivationDialog(final Activity activity) {
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        // Cleared before the result arrives, whatever that result is, so the dialog is not
        // requested again while this check runs.
        isLocationActivationNeeded = false;

        final GoogleApiClient finalMGoogleApiClient = mGoogleApiClient;
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(finalMGoogleApiClient, builder.build());
        result.setResultCallback(locationSettingsResult -> {
            final Status status = locationSettingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Shows the system dialog, and the activity receives the answer in
                        // onActivityResult with request code 1000.
                        status.startResolutionForResult(activity, 1000);
                    } catch (IntentSender.SendIntentException e) {
                        // the settings dialog could not be shown
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    break;
                default:
                    break;
            }
            // The client built for this check is disconnected once the result has been handled,
            // whatever the status.
            finalMGoogleApiClient.disconnect();
        });
    }

    public boolean getLocationIsEnabled() {
        if (serviceConnectionManager.getBoundService() == null)
            return false;

        return serviceConnectionManager.getBoundService().getLocationService().getLocationIsEnabled();
    }

    public Hashtable<Integer, Hashtable<Integer, IndoorMap>> getIndoorMaps() {
        if (serviceConnectionManager.getBoundService() == null)
            return null;

        return serviceConnectionManager.getBoundService().getMapsService().getIndoorMaps();
    }

    public void setMapLastPosition(MapCurrentPosition mapLastPosition) {
        this.mapLastPosition = mapLastPosition;
    }

    public MapCurrentPosition getMapLastPosition() {
        return mapLastPosition;
    }

    public void setEnableUsersLocations(Boolean isShowUsersLocationsOnMap) {
        if (serviceConnectionManager.getBoundService() == null)
            return;

        serviceConnectionManager.getBoundService().setEnableUsersLocations(isShowUsersLocationsOnMap);
    }

    public void requestUserLocation(String userId) {
        if (serviceConnectionManager.getBoundService() == null)
            return;

        serviceConnectionManager.getBoundService().requestLocation(userId);
    }

    /**
     * Last known provider states, both starting as enabled.
     */
    boolean gpsEnabled = true;
    boolean networkEnabled = true;
    /**
     * Sticky with priority 10, and it only ever sets the flag, when something was turned off. It
     * fires when GPS goes from on to off, or when GPS is already off and network goes from on to
     * off. For example, GPS off with network going from on to off sets it, while turning anything
     * on leaves it unchanged.
     */
    @Subscribe(priority=10, sticky =true)
    public void onEvent(UIChangeDeviceLocationModeEvent modeEvent) {

        if (!modeEvent.isGpsEnabled()) {
            if (gpsEnabled) isLocationActivationNeeded = true;
            else if (!modeEvent.isNetworkEnabled() && networkEnabled) isLocationActivationNeeded = true;
        }

        gpsEnabled = modeEvent.isGpsEnabled();
        networkEnabled  = modeEvent.isNetworkEnabled();
    }

    @Subscribe
    public void onEvent(UIClientStopRunning event) {
        initializeLastPosition = false;
        centerMode = true;
    }
}
