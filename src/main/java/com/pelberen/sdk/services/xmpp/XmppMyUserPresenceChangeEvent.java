/*
 * Carries the new and the previous own presence together, so a listener can compare them, plus
 * whether the server made the change.
 */
package com.pelberen.sdk.services.xmpp;

import com.pelberen.sdk.models.presence.Presence;

/**
 * The own user's presence changed, locally or from the server.
 */
public class XmppMyUserPresenceChangeEvent {

    public final Presence presence;
    public final Presence previousPresence;
    public final boolean changeFromServer;

    public XmppMyUserPresenceChangeEvent(Presence presence, Presence previousPresence, boolean changeFromServer) {
        this.presence = presence;
        this.previousPresence = previousPresence;
        this.changeFromServer = changeFromServer;
    }
}
