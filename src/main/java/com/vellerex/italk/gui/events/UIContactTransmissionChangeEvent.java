/*
 * Bundles seven values about one transmission change, each final and set once in the constructor.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.TransmissionType;

/**
 * A transmission on a contact started or ended. The contact is the user or group the session is
 * with; the active contact is the one currently talking in it.
 */
public class UIContactTransmissionChangeEvent {

    private final String contactId;
    private final String activeContactId;
    private final String activeContactDisplayName;
    private final boolean isIncoming;
    private final TransmissionType transmissionType;
    private final boolean isFirstActivityInSession;
    private final boolean isCurrentSessionMuted;

    /**
     * Three Strings come first and the booleans sit on both sides of transmissionType, so swapping
     * same-typed arguments, such as contactId with activeContactId or isIncoming with
     * isCurrentSessionMuted, still compiles; callers must keep this order.
     */
    public UIContactTransmissionChangeEvent(String contactId, String activeContactId, String activeContactDisplayName, boolean isIncoming, TransmissionType transmissionType, boolean isFirstActivityInSession, boolean isCurrentSessionMuted) {
        this.contactId = contactId;
        this.activeContactId = activeContactId;
        this.activeContactDisplayName = activeContactDisplayName;
        this.isIncoming = isIncoming;
        this.transmissionType = transmissionType;
        this.isFirstActivityInSession = isFirstActivityInSession;
        this.isCurrentSessionMuted = isCurrentSessionMuted;
    }

    public String getContactId() {
        return contactId;
    }

    public String getActiveContactId() {
        return activeContactId;
    }

    public String getActiveContactDisplayName() {
        return activeContactDisplayName;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    /**
     * Returned as passed; the constructor does no null check, so a null type reaches subscribers
     * unchanged.
     */
    public TransmissionType getTransmissionType() {
        return transmissionType;
    }
}
