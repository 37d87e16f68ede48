package com.vellerex.italk.gui.events;

/**
 * Reports whether the app is connected to the service.
 */
public class UIServiceConnectionStateChangedEvent {

    private final boolean isConnected;

    public UIServiceConnectionStateChangedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
