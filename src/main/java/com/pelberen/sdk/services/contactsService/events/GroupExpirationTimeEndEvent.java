package com.pelberen.sdk.services.contactsService.events;

import com.pelberen.sdk.models.contacts.Group;

import java.util.ArrayList;

/**
 * A temporary group reached its expiration time and is gone.
 */
public class GroupExpirationTimeEndEvent {

    private final Group group;

    public GroupExpirationTimeEndEvent(Group group) {
        this.group = group;
    }

    /**
     * The expired group as a one-element list, for callers that report removals as lists.
     */
    public ArrayList<Group> getGroupAsArray() {
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(group);
        return groups;
    }
}
