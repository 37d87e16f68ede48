package com.pelberen.sdk.models.presence;

import com.pelberen.sdk.models.contacts.User;

/**
 * A user's presence as the server's presence service reports it, before and after a change.
 * Either presence may carry a location.
 */
public class UserPelbeRenPresenceUpdate {
    private final User user;
    private final Presence oldPelbeRenPresence;
    private final Presence newPelbeRenPresence;

    public UserPelbeRenPresenceUpdate(User user, Presence oldPelbeRenPresence, Presence newPelbeRenPresence) {
        this.user = user;
        this.oldPelbeRenPresence = oldPelbeRenPresence;
        this.newPelbeRenPresence = newPelbeRenPresence;
    }

    public User getUser() {
        return user;
    }

    public Presence getOldPelbeRenPresence() {
        return oldPelbeRenPresence;
    }

    public Presence getNewPelbeRenPresence() {
        return newPelbeRenPresence;
    }
}
