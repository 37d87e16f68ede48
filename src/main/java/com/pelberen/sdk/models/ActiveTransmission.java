/*
 * Mutable holder with no checks or logic: each setter stores its argument as given. A new instance
 * starts with both types null, both contact fields null and not muted.
 */
package com.pelberen.sdk.models;

/**
 * The current transmissions of one contact's session: what comes in, what goes out, and who is
 * speaking in it. A null type means nothing in that direction, like None.
 */
public class ActiveTransmission {

    private TransmissionType incomingTransmissionType;
    private TransmissionType outgoingTransmissionType;
    /**
     * The id and the display name are set separately. Nothing here keeps them in step if only one
     * of them is updated.
     */
    private String activeContactId;
    private String activeContactDisplayName;
    /**
     * Read through getIsCurrentTransmissionMuted and written through
     * setIsCurrentTransmissionMuted, not the usual is/set pair.
     */
    private boolean isCurrentTransmissionMuted;

    public TransmissionType getIncomingTransmissionType() {
        return incomingTransmissionType;
    }

    public void setIncomingTransmissionType(TransmissionType incomingTransmissionType) {
        this.incomingTransmissionType = incomingTransmissionType;
    }

    public TransmissionType getOutgoingTransmissionType() {
        return outgoingTransmissionType;
    }

    public void setOutgoingTransmissionType(TransmissionType outgoingTransmissionType) {
        this.outgoingTransmissionType = outgoingTransmissionType;
    }

    public String getActiveContactId() {
        return activeContactId;
    }

    public void setActiveContactId(String activeContactId) {
        this.activeContactId = activeContactId;
    }

    public String getActiveContactDisplayName() {
        return activeContactDisplayName;
    }

    public void setActiveContactDisplayName(String activeContactDisplayName) {
        this.activeContactDisplayName = activeContactDisplayName;
    }

    public boolean getIsCurrentTransmissionMuted() {
        return isCurrentTransmissionMuted;
    }

    public void setIsCurrentTransmissionMuted(boolean isCurrentTransmissionMuted) {
        this.isCurrentTransmissionMuted = isCurrentTransmissionMuted;
    }
}
