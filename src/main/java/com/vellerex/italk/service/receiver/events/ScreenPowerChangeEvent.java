package com.vellerex.italk.service.receiver.events;

/**
 * Reports whether the screen was turned on or off.
 */
public class ScreenPowerChangeEvent {

    private final boolean isScreenOn;

    public ScreenPowerChangeEvent(boolean isScreenOn) {
        this.isScreenOn = isScreenOn;
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }
}
