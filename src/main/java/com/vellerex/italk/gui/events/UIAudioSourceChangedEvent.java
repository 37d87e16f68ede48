/*
 * Carries one AudioSource, set only in the constructor, from whoever posts this event to whoever
 * reads it.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.AudioSource;

public class UIAudioSourceChangedEvent {
    private AudioSource audioSource;

    public UIAudioSourceChangedEvent(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }
}
