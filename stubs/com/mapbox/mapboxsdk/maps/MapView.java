// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.MapView): a plain FrameLayout that owns one MapboxMap and draws no map.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view. Its lifecycle calls are kept as state; child views (such as markers laid over the
 * map) show as in any FrameLayout. Touches drive the map's click, long-click and move listeners.
 */
public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStyleImageMissingListener> styleImageMissingListeners = new ArrayList<>();
    private boolean created;
    private boolean started;
    private boolean resumed;
    private boolean destroyed;
    private boolean moving;
    private final GestureDetector gestureDetector;

    public MapView(@NonNull Context context) {
        this(context, null);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapboxMap = new MapboxMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mapboxMap.dispatchClick(new PointF(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mapboxMap.dispatchLongClick(new PointF(e.getX(), e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!moving) {
                    moving = true;
                    mapboxMap.dispatchMove(MapboxMap.MOVE_BEGIN, 0, 0);
                }
                mapboxMap.dispatchMove(MapboxMap.MOVE_STEP, distanceX, distanceY);
                return true;
            }
        });
        setClickable(true);
    }

    /** Taps, long presses and drags on the view become map clicks, long clicks and camera moves. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moving) {
            moving = false;
            mapboxMap.dispatchMove(MapboxMap.MOVE_END, 0, 0);
        }
        return handled;
    }

    /** A click with no touch position (e.g. from accessibility or a test) taps the centre of the map. */
    @Override
    public boolean performClick() {
        super.performClick();
        mapboxMap.dispatchClick(new PointF(getWidth() / 2f, getHeight() / 2f));
        return true;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        created = true;
        destroyed = false;
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    public void onLowMemory() {
    }

    /** Hands the map to the callback on the main thread, after the current message, as the SDK does once the view is set up. */
    public void getMapAsync(final @NonNull OnMapReadyCallback callback) {
        handler.post(() -> {
            if (!destroyed)
                callback.onMapReady(mapboxMap);
        });
    }

    public void addOnStyleImageMissingListener(@NonNull OnStyleImageMissingListener listener) {
        styleImageMissingListeners.add(listener);
    }

    public void removeOnStyleImageMissingListener(@NonNull OnStyleImageMissingListener listener) {
        styleImageMissingListeners.remove(listener);
    }

    /** Tells the listeners that a layer asked the style for an image id it does not hold. */
    void notifyStyleImageMissing(String id) {
        for (OnStyleImageMissingListener listener : new ArrayList<>(styleImageMissingListeners))
            listener.onStyleImageMissing(id);
    }

    /** Called when a layer needs an image that the style does not have. */
    public interface OnStyleImageMissingListener {
        void onStyleImageMissing(@NonNull String id);
    }
}
