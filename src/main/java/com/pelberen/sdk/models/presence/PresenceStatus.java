package com.pelberen.sdk.models.presence;

/**
 * Statuses a user's presence can carry besides its mode. Several can be set at once.
 */
public enum PresenceStatus {
    emergency,
    emergencyManDown,
    workingAtRisk,
    loneWorker;

    /**
     * Matches the constant name, ignoring case. Null or unknown text gives null.
     */
    public static PresenceStatus getPresenceStatus(String text) {
        for (PresenceStatus status : PresenceStatus.values()) {
            if (status.name().equalsIgnoreCase(text))
                return status;
        }
        return null;
    }
}
