/*
 * Pairs a group id and a member id, as plain strings rather than contacts, with the member's
 * presence; the fields are final, but the Presence is stored by reference, not copied.
 */
package com.pelberen.sdk.models.presence;

/**
 * The presence of one member of one group changed.
 */
public class GroupMemberPresenceUpdate {
    private final String groupId;
    private final String memberId;
    private final Presence presence;

    public GroupMemberPresenceUpdate(String groupId, String memberId, Presence presence) {
        this.groupId = groupId;
        this.memberId = memberId;
        this.presence = presence;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public Presence getPresence() {
        return presence;
    }
}
