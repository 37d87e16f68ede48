/*
 * Carries the users, groups and cameras taken off the contact list as three final lists, set once
 * and read directly by whoever receives the event.
 */
package com.pelberen.sdk.services.contactsService.events;

import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;

import java.util.List;

/**
 * Users, groups and cameras removed from the contact list.
 */
public class ContactsRemovedEvent {

    public final List<User> RemovedUsers;
    public final List<Group> RemovedGroups;
    public final List<Camera> removedCameras;

    /**
     * Stores the caller's lists themselves, so later changes to them show through the event.
     */
    public ContactsRemovedEvent(List<User> removedUsers, List<Group> removedGroups, List<Camera> removedCameras) {
        this.RemovedUsers = removedUsers;
        this.RemovedGroups = removedGroups;
        this.removedCameras = removedCameras;
    }
}
