// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.snapshotter.MapSnapshotter): renders a map region to an image; the stand-in paints a plain one.
package com.mapbox.mapboxsdk.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/**
 * Makes a map image of the options' size. With no renderer, the image is one plain land colour
 * with a marker dot in the middle of the region. The result is delivered on the main thread.
 */
public class MapSnapshotter {
    private static final int LAND_COLOR = Color.rgb(0xE8, 0xE4, 0xD8);
    private static final int MARKER_COLOR = Color.rgb(0xD3, 0x2F, 0x2F);

    private final Options options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled;

    public MapSnapshotter(@NonNull Context context, @NonNull Options options) {
        this.options = options;
    }

    public void start(@NonNull final SnapshotReadyCallback callback) {
        cancelled = false;
        final Bitmap bitmap = Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(LAND_COLOR);
        int cx = options.width / 2, cy = options.height / 2, r = Math.max(1, Math.min(options.width, options.height) / 20);
        for (int x = cx - r; x <= cx + r; x++)
            for (int y = cy - r; y <= cy + r; y++)
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r && x >= 0 && y >= 0 && x < options.width && y < options.height)
                    bitmap.setPixel(x, y, MARKER_COLOR);
        handler.post(() -> {
            if (!cancelled)
                callback.onSnapshotReady(new MapSnapshot(bitmap));
        });
    }

    public void cancel() {
        cancelled = true;
    }

    /** Told when the image is ready. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(@NonNull MapSnapshot snapshot);
    }

    /** Size in pixels, region, style address and whether to show the logo. */
    public static class Options {
        private final int width;
        private final int height;
        private LatLngBounds region;
        private String styleUri;
        private boolean showLogo = true;

        public Options(int width, int height) {
            if (width <= 0 || height <= 0)
                throw new IllegalArgumentException("Snapshot size must be positive");
            this.width = width;
            this.height = height;
        }

        public Options withRegion(LatLngBounds region) {
            this.region = region;
            return this;
        }

        public Options withStyle(String uri) {
            this.styleUri = uri;
            return this;
        }

        public Options withLogo(boolean showLogo) {
            this.showLogo = showLogo;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public LatLngBounds getRegion() {
            return region;
        }

        public String getStyleUri() {
            return styleUri;
        }

        public boolean getLogo() {
            return showLogo;
        }
    }
}
