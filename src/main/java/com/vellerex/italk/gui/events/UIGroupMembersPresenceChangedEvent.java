package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.presence.GroupMemberPresenceUpdate;

import java.util.ArrayList;

/**
 * Carries presence updates of group members in a public field.
 */
public class UIGroupMembersPresenceChangedEvent {

    public final ArrayList<GroupMemberPresenceUpdate> groupMemberPresenceUpdates;

    public UIGroupMembersPresenceChangedEvent(ArrayList<GroupMemberPresenceUpdate> groupMemberPresenceUpdates) {
        this.groupMemberPresenceUpdates = groupMemberPresenceUpdates;
    }
}
