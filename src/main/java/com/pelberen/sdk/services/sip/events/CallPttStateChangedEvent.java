package com.pelberen.sdk.services.sip.events;

import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.sip.CallStateReason;

/**
 * The PTT state of the call with a contact changed, with the reason of the change.
 */
public class CallPttStateChangedEvent {

    public final String contactId;
    public final PttState State;
    public final CallStateReason callStateReason;

    public CallPttStateChangedEvent(String contactId, PttState state, CallStateReason callStateReason) {
        this.contactId = contactId;
        this.State = state;
        this.callStateReason = callStateReason;
    }
}
