package com.pelberen.sdk.services.contactsService.events;

import java.util.HashSet;

/**
 * Ids of the contacts whose details (name, image, color, ...) were updated.
 */
public class ContactsDetailsUpdateEvent {

    public final HashSet<String> updateContactKeys;

    public ContactsDetailsUpdateEvent(HashSet<String> updateContactKeys) {
        this.updateContactKeys = updateContactKeys;
    }
}
