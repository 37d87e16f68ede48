/*
 * Two-value sound state: MUTE or UNMUTE.
 */
package com.pelberen.sdk.models;

public enum CommunicationSoundState {
    MUTE,
    UNMUTE
}
