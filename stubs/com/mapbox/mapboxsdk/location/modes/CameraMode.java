// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.modes.CameraMode): how the camera follows the user.
package com.mapbox.mapboxsdk.location.modes;

/** Camera tracking modes of the location component (the SDK's values). */
public final class CameraMode {
    /** The camera does not follow the user. */
    public static final int NONE = 8;
    /** The camera follows the user's position. */
    public static final int TRACKING = 24;
    /** The camera follows the user's position and GPS bearing. */
    public static final int TRACKING_GPS = 34;

    private CameraMode() {
    }
}
