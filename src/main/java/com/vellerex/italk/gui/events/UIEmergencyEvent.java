package com.vellerex.italk.gui.events;

/**
 * Signals an emergency; nothing is carried.
 */
public class UIEmergencyEvent {
}
