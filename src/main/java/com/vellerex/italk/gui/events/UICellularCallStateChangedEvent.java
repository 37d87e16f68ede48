package com.vellerex.italk.gui.events;

/**
 * Posted when the cellular call state changes. The flag is false only while a cellular call is
 * off hook; subscribers ask the service for the resulting PTT state.
 */
public class UICellularCallStateChangedEvent {

    private final boolean isNotInCall;

    public UICellularCallStateChangedEvent(boolean isNotInCall) {
        this.isNotInCall = isNotInCall;
    }
}
