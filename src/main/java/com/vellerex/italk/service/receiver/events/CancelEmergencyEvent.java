package com.vellerex.italk.service.receiver.events;

/**
 * The user cancelled the emergency from its notification.
 */
public class CancelEmergencyEvent {
}
