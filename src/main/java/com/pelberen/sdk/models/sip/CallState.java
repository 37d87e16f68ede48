package com.pelberen.sdk.models.sip;

/**
 * The state of a SIP call session.
 */
public enum CallState {
    Connected
}
