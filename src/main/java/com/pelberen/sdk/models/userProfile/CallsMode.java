package com.pelberen.sdk.models.userProfile;

/**
 * How calls are made. The value is the position in the calls-mode preference list, so values run
 * 0, 1, ... in entry order.
 */
public enum CallsMode {
    halfDuplex(0),
    fullDuplex(1);

    private final int value;

    CallsMode(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static CallsMode fromValue(int i) {
        for (CallsMode mode : CallsMode.values()) {
            if (mode.value == i)
                return mode;
        }
        return null;
    }
}
