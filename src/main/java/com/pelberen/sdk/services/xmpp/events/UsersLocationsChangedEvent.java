/*
 * Hands a batch of other users' location updates to listeners; the list is kept by reference, not
 * copied.
 */
package com.pelberen.sdk.services.xmpp.events;

import com.pelberen.sdk.models.location.UserLocationUpdate;

import java.util.ArrayList;

/**
 * Location updates of other users.
 */
public class UsersLocationsChangedEvent {

    public final ArrayList<UserLocationUpdate> locationUpdates;

    public UsersLocationsChangedEvent(ArrayList<UserLocationUpdate> locationUpdates) {
        this.locationUpdates = locationUpdates;
    }
}
