package com.vellerex.italk.gui.events;

/**
 * Signals that the call logs changed; subscribers reload them, so nothing is carried.
 */
public class UICallLogsChangeEvent {
}
