package com.pelberen.sdk.services.xmpp.events;

import com.pelberen.sdk.models.presence.UserPelbeRenPresenceUpdate;

import java.util.ArrayList;

/**
 * Presence updates of other users, as sent by the server.
 */
public class PelbeRenPresencesChangedEvent {

    public final ArrayList<UserPelbeRenPresenceUpdate> presenceUpdates;

    public PelbeRenPresencesChangedEvent(ArrayList<UserPelbeRenPresenceUpdate> presenceUpdates) {
        this.presenceUpdates = presenceUpdates;
    }
}
