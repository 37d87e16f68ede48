package com.vellerex.italk.gui.events;

/**
 * Signals that the service client stopped running; nothing is carried.
 */
public class UIClientStopRunning {
}
