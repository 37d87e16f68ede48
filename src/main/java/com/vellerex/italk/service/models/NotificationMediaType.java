/*
 * Converts SDK media and transmission types into the three notification media kinds plus None.
 */
package com.vellerex.italk.service.models;

import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.sip.MediaType;

public enum NotificationMediaType {
    None(-1),
    Audio(0),
    Video(1),
    Message(2);

    private int value;

    NotificationMediaType(int _value) {
        value = _value;
    }

    /**
     * Chat maps to Message, Video and Audio map to themselves, and any other media type gives
     * None; a null argument makes the switch throw a NullPointerException.
     */
    public static NotificationMediaType getNotificationMediaTypeByMediaType(MediaType mediaType) {
        switch (mediaType) {
            default:
                return None;
            case Chat:
                return Message;
            case Video:
                return Video;
            case Audio:
                return Audio;
        }
    }

    /**
     * Only TransmissionType.None gives None; any transmission type TransmissionType.isVideo
     * accepts gives Video, and every other one gives Audio.
     */
    public static NotificationMediaType getNotificationMediaTypeByTransmissionType(TransmissionType transmissionType) {
        if (transmissionType == TransmissionType.None) {
            return None;
        }

        if (TransmissionType.isVideo(transmissionType)) {
            return Video;
        } else {
            return Audio;
        }
    }
}
