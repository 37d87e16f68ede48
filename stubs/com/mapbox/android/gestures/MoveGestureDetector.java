// Stand-in for Mapbox Android Gestures (com.mapbox.android.gestures.MoveGestureDetector): the detector of map drags.
package com.mapbox.android.gestures;

/** Describes a drag of the map: how far the focal point moved since the last event, in pixels. */
public class MoveGestureDetector {
    private final float lastDistanceX;
    private final float lastDistanceY;

    public MoveGestureDetector(float lastDistanceX, float lastDistanceY) {
        this.lastDistanceX = lastDistanceX;
        this.lastDistanceY = lastDistanceY;
    }

    public float getLastDistanceX() {
        return lastDistanceX;
    }

    public float getLastDistanceY() {
        return lastDistanceY;
    }
}
