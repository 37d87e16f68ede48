package com.pelberen.sdk.services.voipService.events;

/**
 * An emergency call with a contact was connected or disconnected.
 */
public class EmergencyCallStateChangeEvent {

    public final String contactId;
    public final String contactDisplayName;
    public final boolean isConnected;

    public EmergencyCallStateChangeEvent(String contactId, String contactDisplayName, boolean isConnected) {
        this.contactId = contactId;
        this.contactDisplayName = contactDisplayName;
        this.isConnected = isConnected;
    }
}
