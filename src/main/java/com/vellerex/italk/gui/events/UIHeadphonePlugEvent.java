package com.vellerex.italk.gui.events;

/**
 * Reports whether headphones are now plugged in.
 */
public class UIHeadphonePlugEvent {

    private final boolean plugged;

    public UIHeadphonePlugEvent(boolean plugged) {
        this.plugged = plugged;
    }

    public boolean getPlugged() {
        return plugged;
    }
}
