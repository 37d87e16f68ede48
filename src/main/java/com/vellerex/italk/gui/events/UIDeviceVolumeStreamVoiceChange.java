package com.vellerex.italk.gui.events;

/**
 * Carries the new volume of the voice call stream; subscribers read the level from the
 * voice manager.
 */
public class UIDeviceVolumeStreamVoiceChange {

    private final int streamVolume;

    public UIDeviceVolumeStreamVoiceChange(int streamVolume) {
        this.streamVolume = streamVolume;
    }
}
