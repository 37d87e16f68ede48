/*
 * Reports whether the GPS and the network location providers are on, as two flags fixed by the
 * constructor and never changed.
 */
package com.pelberen.sdk.services.generalService.events;

/**
 * The device location providers were switched on or off.
 */
public class ChangeDeviceLocationModeEvent {

    private final boolean gpsEnabled;
    private final boolean networkEnabled;

    public ChangeDeviceLocationModeEvent(boolean gpsEnabled, boolean networkEnabled) {
        this.gpsEnabled = gpsEnabled;
        this.networkEnabled = networkEnabled;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }
}
