// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.sources.ImageSource): an image placed on four corners.
package com.mapbox.mapboxsdk.style.sources;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLngQuad;

/** An image source: a bitmap and the corners it covers. */
public class ImageSource extends Source {
    private LatLngQuad coordinates;
    private Bitmap image;

    public ImageSource(String id, LatLngQuad coordinates, @NonNull Bitmap bitmap) {
        super(id);
        this.coordinates = coordinates;
        this.image = bitmap;
    }

    public void setImage(@NonNull Bitmap bitmap) {
        image = bitmap;
        notifyDataChanged();
    }

    public void setCoordinates(LatLngQuad latLngQuad) {
        coordinates = latLngQuad;
        notifyDataChanged();
    }

    public LatLngQuad getCoordinates() {
        return coordinates;
    }

    public Bitmap getImage() {
        return image;
    }
}
