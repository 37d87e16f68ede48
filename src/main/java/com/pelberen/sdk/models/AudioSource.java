package com.pelberen.sdk.models;

/**
 * Audio output route. The value is stored in the user's preferences as the last used source.
 */
public enum AudioSource {
    SPEAKER(0),
    EARPIECE(1),
    HEADPHONES(2),
    BLUETOOTH(3);

    private final int value;

    AudioSource(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static AudioSource fromValue(int value) {
        for (AudioSource source : AudioSource.values()) {
            if (source.value == value) {
                return source;
            }
        }
        return null;
    }
}
