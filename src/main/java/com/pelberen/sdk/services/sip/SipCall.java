package com.pelberen.sdk.services.sip;

import com.pelberen.sdk.models.sip.CallState;
import com.pelberen.sdk.services.voipService.VoipSession;

/** A session's SIP call: connected while a transmission flows, with the camera its video leg sends from. */
public class SipCall {

    private final String callId;
    private final VoipSession session;
    private boolean frontCamera = true;

    public SipCall(String callId, VoipSession session) {
        this.callId = callId;
        this.session = session;
    }

    public String getCallId() {
        return callId;
    }

    /** Connected while the session's transmission flows; null otherwise. */
    public CallState getCallState() {
        return session.isActive() ? CallState.Connected : null;
    }

    public synchronized boolean isFrontCamera() {
        return frontCamera;
    }

    synchronized void setFrontCamera(boolean front) {
        frontCamera = front;
    }
}
