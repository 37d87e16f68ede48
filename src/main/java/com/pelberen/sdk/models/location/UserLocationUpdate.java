/*
 * Bundles a user with its location before and after a change into one value that is passed as a
 * whole; the references are final, but the User and ExtendLocation objects they point to remain
 * mutable.
 */
package com.pelberen.sdk.models.location;

import com.pelberen.sdk.models.contacts.User;

/**
 * A user's location before and after a change; either may be null.
 */
public class UserLocationUpdate {
    private final User user;
    private final ExtendLocation oldLocation;
    private final ExtendLocation newLocation;

    public UserLocationUpdate(User user, ExtendLocation oldLocation, ExtendLocation newLocation) {
        this.user = user;
        this.oldLocation = oldLocation;
        this.newLocation = newLocation;
    }

    public User getUser() {
        return user;
    }

    public ExtendLocation getOldLocation() {
        return oldLocation;
    }

    public ExtendLocation getNewLocation() {
        return newLocation;
    }
}
