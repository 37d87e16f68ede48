/*
 * Carries one transmission change to listeners. The constructor takes all seven values once, and
 * the getters only return them, so each listener reads the same fixed state.
 */
package com.pelberen.sdk.services.voipService.events;

import com.pelberen.sdk.models.TransmissionType;

/**
 * A transmission with a contact started or ended. For a group, the active contact is the member
 * transmitting.
 */
public class ContactTransmissionChangeEvent {

    private final String contactId;
    private final String activeContactId;
    private final String activeContactDisplayName;
    private final boolean incoming;
    private final TransmissionType transmissionType;
    private final boolean firstActivityInSession;
    private final boolean currentSessionMuted;

    /**
     * Every argument is stored exactly as given, with no null or consistency checks. The event
     * computes none of its values; the first-activity and session-muted flags in particular mean
     * only what the poster passed in.
     */
    public ContactTransmissionChangeEvent(String contactId, String activeContactId, String activeContactDisplayName, boolean incoming, TransmissionType transmissionType, boolean firstActivityInSession, boolean currentSessionMuted) {
        this.contactId = contactId;
        this.activeContactId = activeContactId;
        this.activeContactDisplayName = activeContactDisplayName;
        this.incoming = incoming;
        this.transmissionType = transmissionType;
        this.firstActivityInSession = firstActivityInSession;
        this.currentSessionMuted = currentSessionMuted;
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
        return incoming;
    }

    public TransmissionType getTransmissionType() {
        return transmissionType;
    }

    /**
     * Returns the poster's flag unchanged; listeners can use it to react only to the start of a
     * session's activity rather than to every change.
     */
    public boolean isFirstActivityInSession() {
        return firstActivityInSession;
    }

    public boolean isCurrentSessionMuted() {
        return currentSessionMuted;
    }
}
