package com.vellerex.italk.gui.events;

/**
 * Signals that the device language changed; subscribers read the new language themselves.
 */
public class UIDeviceLanguageChangeEvent {
}
