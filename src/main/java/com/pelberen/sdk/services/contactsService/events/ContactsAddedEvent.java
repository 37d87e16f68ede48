/*
 * Packs three lists into one event object; the constructor stores each list as passed, with no
 * copying or null checks, so a null list reaches listeners as null and a list the caller later
 * changes shows those changes here.
 */
package com.pelberen.sdk.services.contactsService.events;

import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;

import java.util.List;

/**
 * Users, groups and cameras newly added to the contact list.
 */
public class ContactsAddedEvent {

    public final List<User> NewUsers;
    public final List<Group> NewGroups;
    public final List<Camera> NewCameras;

    public ContactsAddedEvent(List<User> newUsers, List<Group> newGroups, List<Camera> newCameras) {
        this.NewUsers = newUsers;
        this.NewGroups = newGroups;
        this.NewCameras = newCameras;
    }
}
