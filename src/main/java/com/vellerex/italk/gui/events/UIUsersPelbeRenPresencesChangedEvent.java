package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.presence.UserPelbeRenPresenceUpdate;

import java.util.ArrayList;

/**
 * Carries the presence updates of users, each with its old and new presence.
 */
public class UIUsersPelbeRenPresencesChangedEvent {

    private final ArrayList<UserPelbeRenPresenceUpdate> presenceUpdates;

    public UIUsersPelbeRenPresencesChangedEvent(ArrayList<UserPelbeRenPresenceUpdate> presenceUpdates) {
        this.presenceUpdates = presenceUpdates;
    }

    public ArrayList<UserPelbeRenPresenceUpdate> getPresenceUpdates() {
        return presenceUpdates;
    }
}
