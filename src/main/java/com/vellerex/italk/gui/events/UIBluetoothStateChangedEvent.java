package com.vellerex.italk.gui.events;

/**
 * Reports whether a Bluetooth audio device is now connected.
 */
public class UIBluetoothStateChangedEvent {

    private final boolean isConnected;

    public UIBluetoothStateChangedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
