package com.vellerex.italk.service.receiver.events;

/**
 * The user cancelled the emergency countdown from its notification.
 */
public class CancelSoonEmergencyEvent {
}
