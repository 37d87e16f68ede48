package com.vellerex.italk.gui.events;

/**
 * Signals that the server deactivated this connection; nothing is carried.
 */
public class UIConnectionDeactivatedFromServerEvent {
}
