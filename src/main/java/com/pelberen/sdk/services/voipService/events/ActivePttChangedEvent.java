package com.pelberen.sdk.services.voipService.events;

import com.pelberen.sdk.models.contacts.Contact;

/**
 * The active PTT (reply) contact changed; contact is null when there is none.
 */
public class ActivePttChangedEvent {

    public final Contact contact;

    public ActivePttChangedEvent(Contact contact) {
        this.contact = contact;
    }
}
