package com.pelberen.sdk.models.contacts;

import com.pelberen.sdk.models.presence.Presence;

/**
 * A person contact. Only users carry a presence; it starts as a new, disconnected Presence.
 */
public class User extends Contact {
    private Presence presence = new Presence();

    public Presence getPresence() {
        return presence;
    }

    public void setPresence(Presence presence) {
        this.presence = presence;
    }
}
