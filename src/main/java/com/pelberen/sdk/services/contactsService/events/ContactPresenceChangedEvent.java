/*
 * Carries a batch of contact presence updates; the constructor keeps the caller's table itself,
 * not a copy, so later changes to that table show through this field.
 */
package com.pelberen.sdk.services.contactsService.events;

import com.pelberen.sdk.models.UserPresenceUpdateModel;

import java.util.Hashtable;

/**
 * Presence changes of contacts, keyed by user id.
 */
public class ContactPresenceChangedEvent {

    public final Hashtable<String, UserPresenceUpdateModel> presenceMap;

    public ContactPresenceChangedEvent(Hashtable<String, UserPresenceUpdateModel> presenceMap) {
        this.presenceMap = presenceMap;
    }
}
