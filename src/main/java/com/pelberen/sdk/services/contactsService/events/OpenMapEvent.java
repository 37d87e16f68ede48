package com.pelberen.sdk.services.contactsService.events;

/**
 * A request to open the map screen.
 */
public class OpenMapEvent {
}
