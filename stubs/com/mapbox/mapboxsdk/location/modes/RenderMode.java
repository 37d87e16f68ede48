// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.modes.RenderMode): how the user's puck is drawn.
package com.mapbox.mapboxsdk.location.modes;

/** Puck render modes of the location component (the SDK's values). */
public final class RenderMode {
    /** A plain dot. */
    public static final int NORMAL = 18;
    /** A dot with the compass bearing. */
    public static final int COMPASS = 4;
    /** An arrow for navigation. */
    public static final int GPS = 8;

    private RenderMode() {
    }
}
