/*
 * Wraps a list of group member presence updates in one event whose final field receivers read
 * directly.
 */
package com.pelberen.sdk.services.contactsService.events;

import com.pelberen.sdk.models.presence.GroupMemberPresenceUpdate;

import java.util.ArrayList;

/**
 * Presence changes of members of groups.
 */
public class GroupMembersPresenceChangedEvent {

    public final ArrayList<GroupMemberPresenceUpdate> groupMemberPresenceUpdates;

    /**
     * Keeps the given list itself, not a copy.
     */
    public GroupMembersPresenceChangedEvent(ArrayList<GroupMemberPresenceUpdate> groupMemberPresenceUpdates) {
        this.groupMemberPresenceUpdates = groupMemberPresenceUpdates;
    }
}
