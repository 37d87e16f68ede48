package com.pelberen.sdk.models;

import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.presence.Presence;

/**
 * One user's presence change. Callers test for a real change by comparing Presence and
 * PreviousPresence by reference.
 */
public class UserPresenceUpdateModel {
    public User User;
    public Presence Presence;
    public Presence PreviousPresence;
}
