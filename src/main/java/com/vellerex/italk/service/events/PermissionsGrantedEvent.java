package com.vellerex.italk.service.events;

/**
 * Signals on the service bus that the user granted the requested permissions.
 */
public class PermissionsGrantedEvent {
}
