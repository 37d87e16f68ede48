package com.vellerex.italk.service.events;

/**
 * Signals on the service bus that contacts changed; nothing is carried.
 */
public class ContactsChangedEvent {
}
