package com.vellerex.italk.service.models;

/**
 * The app's day/night mode. The number is what the display preferences store.
 */
public enum DisplayMode {
    System_default(0),
    Light(1),
    Dark(2);

    private int value;

    DisplayMode(int _value) {
        value = _value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for any number outside 0 to 2.
     */
    public static DisplayMode fromValue(int i) {
        for (DisplayMode mode : DisplayMode.values()) {
            if (mode.value == i)
                return mode;
        }
        return null;
    }
}
