package com.pelberen.sdk.models.sip;

/**
 * The highest bit rate for sent video, in kbit/s. The value is stored as text in the
 * max-bandwidth preference; toString gives the label shown as that preference's summary.
 */
public enum VideoMaxBandWidth {
    KBPS_128(128),
    KBPS_256(256),
    KBPS_384(384),
    KBPS_512(512),
    KBPS_768(768),
    KBPS_1024(1024),
    KBPS_2048(2048);

    private final int value;

    VideoMaxBandWidth(int _value) {
        value = _value;
    }

    @Override
    public String toString() {
        return value + " kbps";
    }

    /**
     * Returns null for an unknown value.
     */
    public static VideoMaxBandWidth fromValue(int i) {
        for (VideoMaxBandWidth bandWidth : VideoMaxBandWidth.values()) {
            if (bandWidth.value == i)
                return bandWidth;
        }
        return null;
    }
}
