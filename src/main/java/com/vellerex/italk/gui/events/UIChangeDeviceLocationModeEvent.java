/*
 * Carries two independent flags, one for GPS and one for network, set together in the constructor
 * and read back separately; neither changes after construction.
 */
package com.vellerex.italk.gui.events;

public class UIChangeDeviceLocationModeEvent {

    private boolean gpsEnabled;
    private boolean networkEnabled;

    public UIChangeDeviceLocationModeEvent(boolean gpsEnabled, boolean networkEnabled) {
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
