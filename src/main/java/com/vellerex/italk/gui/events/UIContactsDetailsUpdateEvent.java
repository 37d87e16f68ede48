package com.vellerex.italk.gui.events;

import java.util.HashSet;

/**
 * Carries the ids of the contacts whose details were updated.
 */
public class UIContactsDetailsUpdateEvent {

    private final HashSet<String> updateContactIds;

    public UIContactsDetailsUpdateEvent(HashSet<String> updateContactIds) {
        this.updateContactIds = updateContactIds;
    }

    public HashSet<String> getUpdateContactIds() {
        return updateContactIds;
    }
}
