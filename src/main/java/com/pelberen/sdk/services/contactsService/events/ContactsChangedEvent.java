package com.pelberen.sdk.services.contactsService.events;

import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;

import java.util.List;

/**
 * A contacts sync result: the users, groups and cameras that changed, and the users and groups
 * that were removed.
 */
public class ContactsChangedEvent {

    public final List<User> Users;
    public final List<Group> Groups;
    public final List<Camera> Cameras;
    public final List<User> RemovedUsers;
    public final List<Group> RemovedGroups;

    public ContactsChangedEvent(List<User> users, List<Group> groups, List<Camera> cameras, List<User> removedUsers, List<Group> removedGroups) {
        this.Users = users;
        this.Groups = groups;
        this.Cameras = cameras;
        this.RemovedUsers = removedUsers;
        this.RemovedGroups = removedGroups;
    }
}
