// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.snapshotter.MapSnapshot): the image a snapshotter made.
package com.mapbox.mapboxsdk.snapshotter;

import android.graphics.Bitmap;

/** A finished map image. */
public class MapSnapshot {
    private final Bitmap bitmap;

    MapSnapshot(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
