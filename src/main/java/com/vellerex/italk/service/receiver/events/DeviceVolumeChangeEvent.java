package com.vellerex.italk.service.receiver.events;

/**
 * Carries a stream volume change as broadcast by the system: the stream type (an AudioManager
 * STREAM_ constant), the new volume and the previous volume.
 */
public class DeviceVolumeChangeEvent {

    public final int streamType;
    public final int volume;
    public final int previousVolume;

    public DeviceVolumeChangeEvent(int streamType, int volume, int previousVolume) {
        this.streamType = streamType;
        this.volume = volume;
        this.previousVolume = previousVolume;
    }
}
