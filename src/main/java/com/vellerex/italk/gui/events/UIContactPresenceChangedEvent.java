/*
 * Wraps one presence map set in the constructor; getPresenceMap returns that same Hashtable, not a
 * copy.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.UserPresenceUpdateModel;

import java.util.Hashtable;

/**
 * Carries the presence updates keyed by user id.
 */
public class UIContactPresenceChangedEvent {

    private final Hashtable<String, UserPresenceUpdateModel> presenceMap;

    public UIContactPresenceChangedEvent(Hashtable<String, UserPresenceUpdateModel> presenceMap) {
        this.presenceMap = presenceMap;
    }

    public Hashtable<String, UserPresenceUpdateModel> getPresenceMap() {
        return presenceMap;
    }
}
