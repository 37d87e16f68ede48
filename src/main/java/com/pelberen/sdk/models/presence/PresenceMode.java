package com.pelberen.sdk.models.presence;

/**
 * The mode a connected user chose. toString gives the constant name, which map marker image ids
 * embed and fromString reads back.
 */
public enum PresenceMode {
    available,
    away,
    dnd,
    standby,
    emergency,
    unavailable;

    /**
     * Matches the constant name, ignoring case. Unknown or null text throws
     * IllegalArgumentException.
     */
    public static PresenceMode fromString(String text) {
        for (PresenceMode mode : PresenceMode.values()) {
            if (mode.name().equalsIgnoreCase(text))
                return mode;
        }
        throw new IllegalArgumentException("Unknown presence mode: " + text);
    }
}
