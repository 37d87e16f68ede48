package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.presence.Presence;

/**
 * Carries the previous presence as well, so subscribers can react to the transition rather than
 * only to its result.
 */
public class UIMyUserPresenceChangeEvent {

    /**
     * state of current presence
     */
    public final Presence presence;
    /**
     * state of the previous presence
     */
    public final Presence previousPresence;
    /**
     * if the change is from the server or local change
     */
    public final boolean changeFromServer;

    /**
     * Values are stored as given; none is checked for null.
     */
    public UIMyUserPresenceChangeEvent(Presence presence, Presence previousPresence, boolean changeFromServer) {
        this.presence = presence;
        this.previousPresence = previousPresence;
        this.changeFromServer = changeFromServer;
    }
}
