// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.LocationComponentActivationOptions): what a location component is activated with.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.Style;

/** The context, the loaded style and the puck options a location component is activated with. */
public class LocationComponentActivationOptions {
    private final Context context;
    private final Style style;
    private final LocationComponentOptions locationComponentOptions;

    private LocationComponentActivationOptions(Builder builder) {
        context = builder.context;
        style = builder.style;
        locationComponentOptions = builder.locationComponentOptions;
    }

    @NonNull
    public static Builder builder(@NonNull Context context, @NonNull Style style) {
        return new Builder(context, style);
    }

    public Context context() {
        return context;
    }

    public Style style() {
        return style;
    }

    public LocationComponentOptions locationComponentOptions() {
        return locationComponentOptions;
    }

    /** Builds the activation options. */
    public static class Builder {
        private final Context context;
        private final Style style;
        private LocationComponentOptions locationComponentOptions;

        Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            locationComponentOptions = options;
            return this;
        }

        /**
         * Unlike the SDK's build, which throws IllegalArgumentException when the style is not
         * fully loaded, this stub accepts any style.
         */
        public LocationComponentActivationOptions build() {
            if (locationComponentOptions == null)
                locationComponentOptions = LocationComponentOptions.builder(context).build();
            return new LocationComponentActivationOptions(this);
        }
    }
}
