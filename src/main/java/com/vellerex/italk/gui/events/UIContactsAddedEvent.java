package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;

import java.util.List;

/**
 * Carries the users and groups that were added to the address book.
 */
public class UIContactsAddedEvent {

    private final List<User> newUsers;
    private final List<Group> newGroups;

    public UIContactsAddedEvent(List<User> newUsers, List<Group> newGroups) {
        this.newUsers = newUsers;
        this.newGroups = newGroups;
    }

    public List<User> getNewUsers() {
        return newUsers;
    }

    public List<Group> getNewGroups() {
        return newGroups;
    }
}
