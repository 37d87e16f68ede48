/*
 * Holds one user list and one group list, each set once in the constructor and returned as passed.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;

import java.util.List;

/**
 * Carries the users and groups whose details changed.
 */
public class UIContactsChangedEvent {

    private final List<User> userList;
    private final List<Group> groupList;

    /**
     * Lists are stored by reference, so changes made to them after posting are visible to
     * subscribers.
     */
    public UIContactsChangedEvent(List<User> userList, List<Group> groupList) {
        this.userList = userList;
        this.groupList = groupList;
    }

    public List<User> getUserList() {
        return userList;
    }

    public List<Group> getGroupList() {
        return groupList;
    }
}
