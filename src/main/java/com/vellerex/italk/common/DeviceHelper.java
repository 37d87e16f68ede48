package com.vellerex.italk.common;

import android.os.Build;

import java.util.Locale;

/**
 * What the app needs to know about the device it runs on.
 */
public class DeviceHelper {

    private static final String SHELL_MANUFACTURER = "shell";

    /**
     * The manufacturer and model as the build reports them, e.g. "ruggear rg725"; just the model
     * when it already starts with the manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        if (manufacturer.isEmpty() || model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /** Whether the device's manufacturer or brand is Shell. */
    public static boolean isShellDevice() {
        return SHELL_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER == null ? null : Build.MANUFACTURER.trim())
                || SHELL_MANUFACTURER.equalsIgnoreCase(Build.BRAND == null ? null : Build.BRAND.trim());
    }
}
