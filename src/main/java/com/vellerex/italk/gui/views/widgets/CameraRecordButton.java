/*
 * Turns a press into either a short click or a long press with its release, timed by a delayed
 * Runnable on a main-thread Handler, and redraws its circles from the isLongClick flag and the
 * pressed state. The Runnable fires after the system long-press timeout and sets isLongClick.
 * ACTION_UP then reports either the release of the long press or a click through performClick.
 * reset and onDetachedFromWindow remove the pending Runnable, so the long press cannot fire after
 * them.
 */
package com.vellerex.italk.gui.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The capture button of the chat camera: a tap takes a picture, holding records a video until
 * released. Drawn as a white ring that turns red while recording.
 */
public class CameraRecordButton extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraButtonClickListener cameraButtonClickListener;
    /**
     * True from the moment the long-press timeout passes until the finger lifts, the gesture is
     * cancelled or reset is called; onDraw reads it for the red fill.
     */
    private boolean isLongClick;

    private final Runnable longClickRunnable = () -> {
        isLongClick = true;
        invalidate();
        if (cameraButtonClickListener != null) {
            cameraButtonClickListener.onLongClick();
        }
    };

    public CameraRecordButton(Context context) {
        this(context, null);
    }

    public CameraRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        fillPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public void setCameraButtonClickListener(CameraButtonClickListener cameraButtonClickListener) {
        this.cameraButtonClickListener = cameraButtonClickListener;
    }

    /**
     * Back to the idle look, without telling the listener.
     */
    public void reset() {
        handler.removeCallbacks(longClickRunnable);
        isLongClick = false;
        setPressed(false);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isLongClick = false;
                setPressed(true);
                // The long press starts only if no UP or CANCEL removes this post within the
                // timeout; e.g. with a 500 ms timeout, a 300 ms hold ends as a click.
                handler.postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longClickRunnable);
                setPressed(false);
                // Only a press that became long reports onReleaseLongClick; a short one becomes a
                // click.
                if (isLongClick) {
                    isLongClick = false;
                    invalidate();
                    if (cameraButtonClickListener != null) cameraButtonClickListener.onReleaseLongClick();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longClickRunnable);
                setPressed(false);
                // A cancelled short press reports nothing, not even a click, while a cancelled
                // long press still reports onReleaseLongClick.
                if (isLongClick) {
                    isLongClick = false;
                    invalidate();
                    if (cameraButtonClickListener != null) cameraButtonClickListener.onReleaseLongClick();
                }
                return true;
            default:
                return true;
        }
    }

    /** A click (a short tap, or an accessibility click) takes a picture. */
    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener and sends the accessibility click event;
        // onShortClick is called even when super returns false.
        boolean handled = super.performClick();
        if (cameraButtonClickListener != null) cameraButtonClickListener.onShortClick();
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(longClickRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Keeps the ring inside the view: e.g. a 100 × 100 px view at density 2 has an 8 px
        // stroke, so the radius is 42 and the fill circle 33.6.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        fillPaint.setColor(isLongClick ? Color.RED : (isPressed() ? Color.LTGRAY : Color.WHITE));
        canvas.drawCircle(cx, cy, radius * 0.8f, fillPaint);
        // The ring is drawn after the fill, so it stays on top of it.
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }

    /**
     * onReleaseLongClick follows onLongClick unless reset is called first, which clears the flag
     * without telling the listener.
     */
    public interface CameraButtonClickListener {
        void onShortClick();

        void onLongClick();

        void onReleaseLongClick();
    }
}
