/*
 * Immutable holder that passes a list of user location updates to subscribers.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.location.UserLocationUpdate;

import java.util.ArrayList;

/**
 * Carries the location updates of users.
 */
public class UIUsersLocationsChangedEvent {

    private final ArrayList<UserLocationUpdate> locationUpdates;

    public UIUsersLocationsChangedEvent(ArrayList<UserLocationUpdate> locationUpdates) {
        this.locationUpdates = locationUpdates;
    }

    /**
     * Returns the very list given to the constructor, so any change a subscriber makes to it is
     * seen by every other holder of that list.
     */
    public ArrayList<UserLocationUpdate> getLocationUpdates() {
        return locationUpdates;
    }
}
