package com.pelberen.sdk.receivers.events;

/**
 * A wired headset was plugged in or out.
 */
public class HeadsetConnectivityChange {

    private final boolean connected;

    public HeadsetConnectivityChange(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
