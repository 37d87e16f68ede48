/*
 * showFocus stores the point, marks the ring as shown, redraws and schedules hideRunnable one
 * second later. hideFocus clears the mark and redraws. onDraw paints only while the mark is set,
 * so the other methods just change state and invalidate.
 */
package com.vellerex.italk.gui.views.camera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over Camera2Fragment's preview: a ring where the user tapped to focus, shown for a moment
 * and then cleared.
 */
public class FocusView extends View {

    private static final long SHOW_DURATION_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single Runnable instance, so removeCallbacks can find and drop the pending hide.
     */
    private final Runnable hideRunnable = this::hideFocus;
    private float focusX;
    private float focusY;
    private boolean isFocusShown;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // 3 dp converted to pixels so the ring's line looks the same at any density; e.g. density
        // 2 gives 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the ring centred on (x, y), in this view's coordinates.
     */
    public void showFocus(float x, float y) {
        focusX = x;
        focusY = y;
        isFocusShown = true;
        // Cancels any earlier pending hide so a new tap gets its own full second; e.g. taps at 0
        // ms and 800 ms keep the ring until 1800 ms.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_DURATION_MS);
        invalidate();
    }

    public void hideFocus() {
        isFocusShown = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending hide so it does not run after the view has left the window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFocusShown) {
            // The radius is 36 dp in pixels; e.g. density 3 gives 108 px.
            canvas.drawCircle(focusX, focusY, 36 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
