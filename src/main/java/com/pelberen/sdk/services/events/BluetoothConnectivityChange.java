package com.pelberen.sdk.services.events;

/**
 * A Bluetooth audio device was connected or disconnected.
 */
public class BluetoothConnectivityChange {

    private final boolean connected;

    public BluetoothConnectivityChange(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
