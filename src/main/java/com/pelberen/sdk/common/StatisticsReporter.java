package com.pelberen.sdk.common;

/**
 * Usage statistics. The operator's server collects none, so they go to the log.
 */
public final class StatisticsReporter {

    private static final String TAG = StatisticsReporter.class.getSimpleName();

    private StatisticsReporter() {
    }

    public static void reportScreenView(String screenName) {
        Logger.info(TAG, "screen view: " + screenName);
    }
}
