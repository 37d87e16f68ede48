// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.LocationComponentOptions): colours of the user's puck.
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.graphics.Color;

/** The puck's colours (ARGB ints). */
public class LocationComponentOptions {
    private final int accuracyColor;
    private final int backgroundStaleTintColor;
    private final int bearingTintColor;
    private final int foregroundStaleTintColor;
    private final int foregroundTintColor;

    private LocationComponentOptions(Builder builder) {
        accuracyColor = builder.accuracyColor;
        backgroundStaleTintColor = builder.backgroundStaleTintColor;
        bearingTintColor = builder.bearingTintColor;
        foregroundStaleTintColor = builder.foregroundStaleTintColor;
        foregroundTintColor = builder.foregroundTintColor;
    }

    /**
     * This stub ignores the context and starts from the Builder's fixed colours. The SDK's builder
     * starts from its location-component style resource, read through the context.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public int accuracyColor() {
        return accuracyColor;
    }

    public int backgroundStaleTintColor() {
        return backgroundStaleTintColor;
    }

    public int bearingTintColor() {
        return bearingTintColor;
    }

    public int foregroundStaleTintColor() {
        return foregroundStaleTintColor;
    }

    public int foregroundTintColor() {
        return foregroundTintColor;
    }

    /** Builds the options; colours not set default to the SDK's blue and grey. */
    public static class Builder {
        private int accuracyColor = Color.parseColor("#4A90E2");
        private int backgroundStaleTintColor = Color.WHITE;
        private int bearingTintColor = Color.parseColor("#1A73E8");
        private int foregroundStaleTintColor = Color.parseColor("#A0A0A0");
        private int foregroundTintColor = Color.parseColor("#1A73E8");

        public Builder accuracyColor(int color) {
            accuracyColor = color;
            return this;
        }

        public Builder backgroundStaleTintColor(int color) {
            backgroundStaleTintColor = color;
            return this;
        }

        public Builder bearingTintColor(int color) {
            bearingTintColor = color;
            return this;
        }

        public Builder foregroundStaleTintColor(int color) {
            foregroundStaleTintColor = color;
            return this;
        }

        public Builder foregroundTintColor(int color) {
            foregroundTintColor = color;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(this);
        }
    }
}
