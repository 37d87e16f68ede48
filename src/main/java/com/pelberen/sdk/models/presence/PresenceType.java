package com.pelberen.sdk.models.presence;

/**
 * Whether a user is connected to the server at all; PresenceMode tells what a connected user is
 * doing.
 */
public enum PresenceType {
    Connected,
    Disconnected;

    /**
     * Matches the constant name, ignoring case. Null or unknown text gives null.
     */
    public static PresenceType fromString(String text) {
        for (PresenceType type : PresenceType.values()) {
            if (type.name().equalsIgnoreCase(text))
                return type;
        }
        return null;
    }
}
