/*
 * Logs through android.util.Log, with one process-wide level threshold. Each public method checks
 * its level against the threshold before writing, and the short-named methods only forward to the
 * long ones at the same level.
 */
package com.pelberen.sdk.common;

import android.util.Log;

/**
 * The one logger of the app and the SDK. The Kotlin classes reach it under their short names
 * ({@code log}, {@code d}, {@code i}, {@code e}, {@code logException}); the Java classes under the long ones.
 */
public final class Logger {

    public enum LogLevel {
        /**
         * The numbers give the order of the levels: a message is written when its level's number
         * is at least the threshold's.
         */
        VERBOSE(0), DEBUG(1), INFO(2), WARN(3), ERROR(4);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }

        /**
         * Returns null for a number no level has, for example 7. setLogLevel(int) then ignores it,
         * so the threshold stays as it was.
         */
        public static LogLevel fromValue(int value) {
            for (LogLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * Starts at DEBUG, so by default every method writes. volatile makes a change made on one
     * thread visible to logging calls on other threads.
     */
    private static volatile LogLevel logLevel = LogLevel.DEBUG;

    private Logger() {
    }

    public static void setLogLevel(LogLevel level) {
        if (level != null) {
            logLevel = level;
        }
    }

    public static void setLogLevel(int value) {
        setLogLevel(LogLevel.fromValue(value));
    }

    private static boolean enabled(LogLevel level) {
        // Example: with the threshold at WARN (3), info (2) is dropped and error (4) is written.
        return level.value >= logLevel.value;
    }

    public static void debug(String tag, String message) {
        if (enabled(LogLevel.DEBUG)) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (enabled(LogLevel.INFO)) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (enabled(LogLevel.WARN)) {
            Log.w(tag, String.valueOf(message), throwable);
        }
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (enabled(LogLevel.ERROR)) {
            Log.e(tag, String.valueOf(message), throwable);
        }
    }

    /**
     * log is the same as debug.
     */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }
}
