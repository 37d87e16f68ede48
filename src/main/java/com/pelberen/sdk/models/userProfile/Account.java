package com.pelberen.sdk.models.userProfile;

import com.pelberen.sdk.models.contacts.Contact;

/**
 * The signed-in user's profile as the server sends it. Only Gson fills it, so it has no setters.
 * The emergency contact is read only for its id; callers look the full contact up in the
 * contacts service.
 */
public class Account {
    private String userId;
    private String displayName;
    private String color;
    private String role;
    private String department;
    private Contact emergencyContact;
    private AccountSettings accountSettings;

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColor() {
        return color;
    }

    public String getRole() {
        return role;
    }

    public String getDepartment() {
        return department;
    }

    public Contact getEmergencyContact() {
        return emergencyContact;
    }

    public AccountSettings getAccountSettings() {
        return accountSettings;
    }
}
