package com.pelberen.sdk.models;

/**
 * What a contact's session is sending in one direction. Interrupted types are a transmission that
 * a higher-priority speaker broke into; the StoppedInterrupted types report that it ended because
 * of that. Busy types are a transmission that met a busy contact.
 */
public enum TransmissionType {
    None,
    Audio,
    Video,
    InterruptedAudio,
    InterruptedVideo,
    StoppedInterruptedAudio,
    StoppedInterruptedVideo,
    BusyAudio,
    BusyVideo;

    /**
     * True while audio or video is flowing, interrupted kinds included. None, the stopped types,
     * the busy types and null are not active.
     */
    public static boolean isActive(TransmissionType type) {
        return type == Audio || type == Video || type == InterruptedAudio || type == InterruptedVideo;
    }

    /** True for every video type, whatever its state. Null is false. */
    public static boolean isVideo(TransmissionType type) {
        return type == Video || type == InterruptedVideo || type == StoppedInterruptedVideo || type == BusyVideo;
    }

    /** True while video is flowing, interrupted video included. */
    public static boolean isActiveVideo(TransmissionType type) {
        return type == Video || type == InterruptedVideo;
    }

    public static boolean isBusy(TransmissionType type) {
        return type == BusyAudio || type == BusyVideo;
    }

    /** True for the interrupted types and the stopped-after-interruption types. */
    public static boolean isInterrupted(TransmissionType type) {
        return type == InterruptedAudio || type == InterruptedVideo
                || type == StoppedInterruptedAudio || type == StoppedInterruptedVideo;
    }
}
