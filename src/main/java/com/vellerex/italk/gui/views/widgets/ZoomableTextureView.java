/*
 * A TextureView whose content is transformed by one Matrix built from a clamped scale and
 * translation. onTouchEvent passes every event to the ScaleGestureDetector, whose onScale changes
 * the scale, and handles one-finger drags while zoomed itself; both paths end in applyMatrix,
 * which clamps the translation and sets the transform. The isMoved flag, reset at each finger
 * down, tells a tap from a gesture when the finger lifts.
 */
package com.vellerex.italk.gui.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

/**
 * The video of a chat attachment: a TextureView the user can pinch to zoom (1x to 4x) and drag
 * while zoomed. A tap still reaches its click listener.
 */
public class ZoomableTextureView extends TextureView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleGestureDetector;
    private float scale = MIN_SCALE;
    private float lastX;
    private float lastY;
    private float translateX;
    private float translateY;
    private boolean isMoved;

    public ZoomableTextureView(Context context) {
        this(context, null);
    }

    public ZoomableTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the scale by its factor and holds it in 1..4: 3.5
                // times a factor of 1.5 gives 5.25, stored as 4.
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                isMoved = true;
                applyMatrix();
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag needs a zoom above 1 and a single finger, and is skipped during a pinch;
                // lastX and lastY are still updated below so the next drag step does not jump.
                if (!scaleGestureDetector.isInProgress() && scale > MIN_SCALE && event.getPointerCount() == 1) {
                    translateX += event.getX() - lastX;
                    translateY += event.getY() - lastY;
                    isMoved = true;
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, the last position is taken from a remaining pointer, so a
                // drag that carries on with it starts from its own position; index 1 is used when
                // the lifting pointer is index 0.
                int keptIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keptIndex);
                lastY = event.getY(keptIndex);
                break;
            default:
                break;
        }
        // Always true, so this view receives the rest of every gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Keeps the zoomed picture covering the view: it cannot be dragged past its edges.
     */
    private void applyMatrix() {
        // At scale s the content is s times the view, so it may shift left or up by width*(s-1)
        // but never right or down: width 500 at 2x allows translateX from -500 to 0.
        float maxX = getWidth() * (scale - 1);
        float maxY = getHeight() * (scale - 1);
        translateX = Math.max(-maxX, Math.min(0, translateX));
        translateY = Math.max(-maxY, Math.min(0, translateY));
        // The scale is set first and the translation applied after it, so the translation is in
        // view pixels and is not scaled.
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        setTransform(matrix);
        invalidate();
    }
}
