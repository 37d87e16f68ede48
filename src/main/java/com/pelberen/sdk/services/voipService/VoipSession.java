package com.pelberen.sdk.services.voipService;

import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.sip.MediaType;
import com.pelberen.sdk.services.sip.SipCall;

import java.util.concurrent.ScheduledFuture;

/**
 * The PTT session with one contact (a user or a group): the local PTT and its floor request, the
 * transmission coming in, and the mute flags. VoipService owns it and changes it under its lock;
 * the getters give a caller a look at it.
 */
public class VoipSession {

    private final String contactId;
    private final VoipService callController;
    private SipCall call;

    PttState pttState = PttState.None;
    MediaType outgoingMediaType = MediaType.Audio;
    /** Counts floor requests, so a late answer to an older one is recognised. */
    int floorRequestSeq;
    TransmissionType incomingType;
    TransmissionType outgoingType;
    String incomingSpeakerId;
    String incomingSpeakerName;
    String lastSpeakerId;
    String lastSpeakerName;
    boolean muted;
    boolean currentSessionMuted;
    boolean micMuted;
    boolean prePtt;
    boolean emergency;
    /** A transmission took place and the session timeout since the last one has not run out. */
    boolean hasActivity;
    ScheduledFuture<?> closeTimer;
    long incomingCallLogId = -1;
    long incomingStartMs;
    long outgoingCallLogId = -1;
    long outgoingStartMs;

    VoipSession(String contactId, VoipService callController) {
        this.contactId = contactId;
        this.callController = callController;
    }

    public String getContactId() {
        return contactId;
    }

    public PttState getPttState() {
        return pttState;
    }

    /** Video when either direction is (or the local PTT asks for) video. */
    public MediaType getMediaType() {
        return TransmissionType.isVideo(incomingType) || TransmissionType.isVideo(outgoingType)
                || outgoingMediaType == MediaType.Video ? MediaType.Video : MediaType.Audio;
    }

    public TransmissionType getIncomingTransmissionType() {
        return incomingType;
    }

    public TransmissionType getOutgoingTransmissionType() {
        return outgoingType;
    }

    /** The member talking in the incoming transmission; null when none comes in. */
    public String getActiveSpeakerId() {
        return TransmissionType.isActive(incomingType) ? incomingSpeakerId : null;
    }

    /** Transmissions from the contact are muted (the contact's PTT mute). */
    public boolean isMuted() {
        return muted;
    }

    /** Muted for the current session only (temporary mute). */
    public boolean isCurrentSessionMuted() {
        return currentSessionMuted;
    }

    /** The microphone is a device: only the flag is kept. */
    public boolean isMicMuted() {
        return micMuted;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    /** The session's SIP call, whose id is the contact's. */
    public synchronized SipCall getCall() {
        if (call == null) {
            call = new SipCall(contactId, this);
        }
        return call;
    }

    /** The service that controls the session's call. */
    public VoipService getCallController() {
        return callController;
    }

    /** A transmission flows in either direction. */
    public boolean isActive() {
        return TransmissionType.isActive(incomingType) || TransmissionType.isActive(outgoingType);
    }
}
