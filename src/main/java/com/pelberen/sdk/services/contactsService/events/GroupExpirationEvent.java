package com.pelberen.sdk.services.contactsService.events;

/**
 * A temporary group is about to expire.
 */
public class GroupExpirationEvent {
}
