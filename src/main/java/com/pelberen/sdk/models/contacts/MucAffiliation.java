package com.pelberen.sdk.models.contacts;

/**
 * A member's standing in a group chat room.
 */
public enum MucAffiliation {
    admin,
    member
}
