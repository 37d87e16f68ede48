package com.pelberen.sdk.services.sip.events;

/**
 * The SIP registration state changed.
 */
public class RegistrationStateChangedEvent {
}
