/*
 * Holds the removed users and removed groups as two separate lists, set once in the constructor
 * and returned unchanged.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.User;

import java.util.List;

/**
 * Carries the users and groups that were removed from the address book.
 */
public class UIContactsRemovedEvent {

    private final List<User> removedUsers;
    private final List<Group> removedGroups;

    /**
     * Users come before groups; neither list is copied, so both stay shared with the poster.
     */
    public UIContactsRemovedEvent(List<User> removedUsers, List<Group> removedGroups) {
        this.removedUsers = removedUsers;
        this.removedGroups = removedGroups;
    }

    public List<User> getRemovedUsers() {
        return removedUsers;
    }

    public List<Group> getRemovedGroups() {
        return removedGroups;
    }
}
