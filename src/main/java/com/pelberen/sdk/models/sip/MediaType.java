package com.pelberen.sdk.models.sip;

/**
 * The kind of media of a session or transmission.
 */
public enum MediaType {
    None,
    Audio,
    Video,
    Chat
}
