package com.pelberen.sdk.models.userProfile;

/**
 * The features the organization enables for the account. Only Gson fills it; a missing key
 * reads as false.
 */
public class AccountSettings {
    private boolean SOS;
    private boolean location;
    private boolean map;
    private boolean chat;
    private boolean geofencing;
    private boolean PTTLock;
    private boolean searchUnlinkedUsers;

    public boolean isSOS() {
        return SOS;
    }

    public boolean isLocation() {
        return location;
    }

    public boolean isMap() {
        return map;
    }

    public boolean isChat() {
        return chat;
    }

    public boolean isGeofencing() {
        return geofencing;
    }

    public boolean isPTTLock() {
        return PTTLock;
    }

    public boolean isSearchUnlinkedUsers() {
        return searchUnlinkedUsers;
    }
}
