package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.contacts.Contact;

/**
 * Carries the contact that became the active PTT target; null when there is none.
 */
public class UIActivePttChangedEvent {

    private final Contact contact;

    public UIActivePttChangedEvent(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
