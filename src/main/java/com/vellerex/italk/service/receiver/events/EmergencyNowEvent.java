package com.vellerex.italk.service.receiver.events;

/**
 * The user asked from the notification to raise the emergency at once.
 */
public class EmergencyNowEvent {
}
