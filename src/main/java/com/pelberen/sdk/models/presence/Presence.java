package com.pelberen.sdk.models.presence;

import com.pelberen.sdk.models.location.ExtendLocation;

import java.util.HashSet;

/**
 * A user's presence: connected or not, the chosen mode and any statuses. A new Presence is
 * disconnected and unavailable. The location is the one that came with this presence, if any.
 */
public class Presence {
    private PresenceType presenceType = PresenceType.Disconnected;
    private PresenceMode presenceMode = PresenceMode.unavailable;
    private HashSet<PresenceStatus> presenceStatuses = new HashSet<>();
    private ExtendLocation location;

    public Presence() {
    }

    public Presence(PresenceType presenceType, PresenceMode presenceMode) {
        this.presenceType = presenceType;
        this.presenceMode = presenceMode;
    }

    /**
     * Null-safe: a null presence is not connected.
     */
    public static boolean isConnected(Presence presence) {
        return presence != null && presence.isConnected();
    }

    /**
     * Online is stricter than connected: connected and available.
     */
    public static boolean isOnline(Presence presence) {
        return isConnected(presence) && presence.presenceMode == PresenceMode.available;
    }

    public PresenceType getPresenceType() {
        return presenceType;
    }

    public void setPresenceType(PresenceType presenceType) {
        this.presenceType = presenceType;
    }

    public PresenceMode getPresenceMode() {
        return presenceMode;
    }

    public void setPresenceMode(PresenceMode presenceMode) {
        this.presenceMode = presenceMode;
    }

    public HashSet<PresenceStatus> getPresenceStatuses() {
        return presenceStatuses;
    }

    public void setPresenceStatuses(HashSet<PresenceStatus> presenceStatuses) {
        this.presenceStatuses = presenceStatuses != null ? presenceStatuses : new HashSet<>();
    }

    public ExtendLocation getLocation() {
        return location;
    }

    public void setLocation(ExtendLocation location) {
        this.location = location;
    }

    public boolean isConnected() {
        return presenceType == PresenceType.Connected;
    }

    public boolean isDND() {
        return presenceMode == PresenceMode.dnd;
    }

    public boolean isStandby() {
        return presenceMode == PresenceMode.standby;
    }

    /**
     * True for the emergency mode and for either emergency status.
     */
    public boolean isEmergency() {
        return presenceMode == PresenceMode.emergency
                || presenceStatuses.contains(PresenceStatus.emergency)
                || presenceStatuses.contains(PresenceStatus.emergencyManDown);
    }

    public boolean isEmergencyManDown() {
        return presenceStatuses.contains(PresenceStatus.emergencyManDown);
    }

    public boolean isWorkingAtRisk() {
        return presenceStatuses.contains(PresenceStatus.workingAtRisk);
    }

    public boolean isLoneWorker() {
        return presenceStatuses.contains(PresenceStatus.loneWorker);
    }
}
