package com.pelberen.sdk.receivers.events;

/**
 * An external PTT button was pressed or released.
 */
public class ExternalPttEvent {

    public final boolean isPressed;

    public ExternalPttEvent(boolean isPressed) {
        this.isPressed = isPressed;
    }
}
