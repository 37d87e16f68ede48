/*
 * Four triggers (start/stop, login/logout, a settings change and a permission grant) all lead to
 * refreshUpdates. On the main thread it first drops any registration, then registers again only
 * when every condition holds. Fixes arrive on the main looper, are wrapped as ExtendLocation and
 * cached in lastLocation; when sharing is on, they are turned into JSON and sent from one daemon
 * thread. The providers receiver also acts as the started flag: refreshUpdates does nothing while
 * it is null, so no updates flow before start.
 */
package com.pelberen.sdk.services.Location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.models.SettingsModel;
import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.location.UserLocationMethod;
import com.pelberen.sdk.services.generalService.events.ChangeDeviceLocationModeEvent;
import com.pelberen.sdk.services.generalService.events.LocationChangedEvent;
import com.pelberen.sdk.services.session.ServerSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eventbus.EventBus;

/**
 * The device's own location. While a user is logged in and location permission is granted it
 * follows the providers the settings choose (GPS, or the network), posts each fix as
 * LocationChangedEvent and, when the settings and the account allow it, sends it to the server
 * as "location". Switching the device's providers on or off is posted as
 * ChangeDeviceLocationModeEvent.
 */
public class LocationService {

    private static final String TAG = LocationService.class.getSimpleName();
    /**
     * Used when the location-interval setting is zero or negative: 10000 ms asks for a fix every
     * ten seconds.
     */
    private static final long DEFAULT_INTERVAL_MS = 10000;

    private final Context context;
    private final ServerSession session;
    private final PelbeRenSdk sdk;
    private final LocationManager locationManager;
    /**
     * Callers on other threads post refreshUpdates here, so LocationManager registration and the
     * main-thread-only fields below are touched on one thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single daemon thread sends fixes in the order they arrive and keeps session work off the
     * main looper; being a daemon, it does not keep the process alive.
     */
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sdk-location");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Written on the main thread by each fix and read by getLastLocation from any thread, hence
     * volatile. loggedIn is set by the login callbacks and read in refreshUpdates and
     * isSharingEnabled.
     */
    private volatile ExtendLocation lastLocation;
    private volatile boolean loggedIn;
    // Main thread only.
    private boolean updatesRequested;
    /**
     * Non-null between start and stop; start, stop and refreshUpdates each check it as the started
     * flag.
     */
    private BroadcastReceiver providersReceiver;
    /**
     * The provider states last seen. onProvidersChanged compares against them, so a broadcast with
     * no change posts no event.
     */
    private boolean gpsEnabled;
    private boolean networkEnabled;

    /**
     * Only fixes are used; provider switches are picked up through the providers broadcast
     * instead.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onDeviceLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationService(Context context, ServerSession session, PelbeRenSdk sdk) {
        this.context = context;
        this.session = session;
        this.sdk = sdk;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts watching the device's location providers; called on the main thread. */
    public void start() {
        // A second start returns here instead of registering a second receiver.
        if (providersReceiver != null) {
            return;
        }
        // Snapshot taken before registering, so the first broadcast is compared against the state
        // at start.
        gpsEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        providersReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onProvidersChanged();
            }
        };
        ContextCompat.registerReceiver(context, providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
                ContextCompat.RECEIVER_EXPORTED);
        // Called after providersReceiver is set, because refreshUpdates returns early while it is
        // null.
        refreshUpdates();
    }

    /** Called on the main thread. */
    public void stop() {
        if (providersReceiver != null) {
            // Clearing the field after unregistering means a second stop does not unregister the
            // same receiver again.
            context.unregisterReceiver(providersReceiver);
            providersReceiver = null;
        }
        removeUpdates();
    }

    /** Follows the device's location afresh (a lone worker's reports, which the dispatcher watches); main thread. */
    public void restart() {
        // stop clears providersReceiver, so start re-reads the provider states and registers anew
        // instead of returning early.
        stop();
        start();
    }

    /**
     * May be called off the main thread: the flag is set here and the registration work is posted.
     * The account object is not read.
     */
    public void onLoggedIn(JSONObject account) {
        loggedIn = true;
        mainHandler.post(this::refreshUpdates);
    }

    public void onLoggedOut() {
        loggedIn = false;
        mainHandler.post(this::refreshUpdates);
    }

    public void onSettingsChanged() {
        mainHandler.post(this::refreshUpdates);
    }

    public void locationPermissionGranted() {
        mainHandler.post(this::refreshUpdates);
    }

    /** The latest fix, or the providers' last known one; null when there is none. */
    public ExtendLocation getLastLocation() {
        ExtendLocation location = lastLocation;
        // A cached fix is returned first. Without a manager or without permission, the cached
        // value (possibly null) is returned without querying the providers.
        if (location != null || locationManager == null || !sdk.getPermissionsManager().isLocationPermissionGranted()) {
            return location;
        }
        Location best = null;
        try {
            // Among enabled providers the newest fix by time wins: GPS at time 1000 and network at
            // 1500 gives the network fix. This fallback is not stored in lastLocation.
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
        } catch (SecurityException e) {
            // Permission can be withdrawn between the check above and the query.
            return null;
        }
        return best == null ? null : extend(best);
    }

    /** Whether the device has a location provider switched on. */
    public boolean getLocationIsEnabled() {
        return isProviderEnabled(LocationManager.GPS_PROVIDER) || isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void onProvidersChanged() {
        boolean gps = isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Only a change to GPS or network posts the event and re-registers; broadcasts that leave
        // both unchanged stop here.
        if (gps == gpsEnabled && network == networkEnabled) {
            return;
        }
        gpsEnabled = gps;
        networkEnabled = network;
        EventBus.getInstance(EventBusType.GENERAL).post(new ChangeDeviceLocationModeEvent(gps, network));
        refreshUpdates();
    }

    /** Follows the chosen providers while it may; main thread. */
    private void refreshUpdates() {
        // Removing first means a changed interval, distance or method never leaves an older
        // registration running beside the new one.
        removeUpdates();
        SettingsModel settings = sdk.getSettings();
        UserLocationMethod method = settings.getUserLocationMethod();
        // Updates stay off when not started, logged out, without a manager, with the method set to
        // OFF, or without permission.
        if (providersReceiver == null || !loggedIn || locationManager == null || method == UserLocationMethod.OFF
                || !sdk.getPermissionsManager().isLocationPermissionGranted()) {
            return;
        }
        // The setting is in seconds: 30 gives 30000 ms, and 0 or less falls back to
        // DEFAULT_INTERVAL_MS.
        long intervalMs = settings.getLocationInterval() > 0 ? settings.getLocationInterval() * 1000L : DEFAULT_INTERVAL_MS;
        // A negative threshold becomes 0, so updates do not wait for a minimum distance moved.
        float distance = Math.max(0, settings.getLocationThresholdMeters());
        List<String> providers = new ArrayList<>();
        // OFF has already returned, so GPS is added for every method except NETWORK. Network is
        // added in every case, so GPS mode takes fixes from both providers.
        if (method != UserLocationMethod.NETWORK) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        for (String provider : providers) {
            try {
                // A device without the provider is skipped. A failure on one provider is logged
                // and does not stop the other.
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, intervalMs, distance, locationListener, Looper.getMainLooper());
                    // Set once any request succeeds, so removeUpdates knows there is a
                    // registration to drop.
                    updatesRequested = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.warn(TAG, "no updates from " + provider + ": " + e.getMessage());
            }
        }
    }

    private void removeUpdates() {
        if (updatesRequested && locationManager != null) {
            // One call removes the listener from every provider it was registered with.
            locationManager.removeUpdates(locationListener);
        }
        updatesRequested = false;
    }

    private void onDeviceLocation(Location location) {
        if (location == null) {
            return;
        }
        ExtendLocation extended = extend(location);
        lastLocation = extended;
        // The event is posted for every fix, even when sharing is off.
        EventBus.getInstance(EventBusType.GENERAL).post(new LocationChangedEvent(extended));
        // Sharing needs login, the user's use-location setting and the account's location feature.
        // Accuracy is added only when the fix has one.
        if (isSharingEnabled()) {
            JSONObject message = new JSONObject();
            try {
                message.put("type", "location");
                message.put("latitude", extended.getLatitude());
                message.put("longitude", extended.getLongitude());
                if (extended.hasAccuracy()) {
                    message.put("accuracy", extended.getAccuracy());
                }
                message.put("time", extended.getTime());
            } catch (JSONException e) {
                Logger.error(TAG, "location not sent", e);
                // A JSON failure drops only this fix's send; the cache and event were already
                // updated.
                return;
            }
            // Sent on the daemon thread so the session call does not block the main looper, where
            // fixes arrive.
            sendExecutor.execute(() -> session.send(message));
        }
    }

    private boolean isSharingEnabled() {
        return loggedIn && sdk.getSettings().isUseLocation() && sdk.getRestService().isEnabledLocation();
    }

    private boolean isProviderEnabled(String provider) {
        try {
            // A provider that does not exist, or missing permission, reads as disabled instead of
            // throwing.
            return locationManager != null && locationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException | SecurityException e) {
            return false;
        }
    }

    private static ExtendLocation extend(Location location) {
        ExtendLocation extended = new ExtendLocation();
        extended.set(location);
        return extended;
    }
}
