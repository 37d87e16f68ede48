package com.pelberen.sdk.models;

/**
 * The tab the main screen opens on.
 */
public enum HomepageOption {
    pttHome(0),
    recents(1);

    private int value;

    HomepageOption(int _value) {
        value = _value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static HomepageOption fromValue(int i) {
        for (HomepageOption option : HomepageOption.values()) {
            if (option.value == i)
                return option;
        }
        return null;
    }
}
