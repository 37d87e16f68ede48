package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.sip.CallStateReason;

/**
 * Carries the PTT state of a contact and the call state reason that came with it.
 */
public class UIContactPttStateChangedEvent {

    private final String contactId;
    private final PttState state;
    private final CallStateReason callStateReason;

    public UIContactPttStateChangedEvent(String contactId, PttState state, CallStateReason callStateReason) {
        this.contactId = contactId;
        this.state = state;
        this.callStateReason = callStateReason;
    }

    public String getContactId() {
        return contactId;
    }

    public PttState getState() {
        return state;
    }

    public CallStateReason getCallStateReason() {
        return callStateReason;
    }
}
