/*
 * Stacks a full-size TextureView and a timer label in the top-left corner over a black background.
 * The TextureView's surface callbacks go to the one listener without arguments, so the listener
 * reaches the surface through getTextureView. toggleTimer restarts a main-thread Runnable that
 * reschedules itself every second and shows the elapsed time as m:ss. The same Runnable is removed
 * before each start and when the view leaves its window, so only one chain of ticks runs at a
 * time.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The local camera preview of the video PTT view: a TextureView the camera draws on, sized by the
 * caller, and a timer over it that counts the seconds of the current video transmission.
 */
public class PreviewVideoView extends FrameLayout {

    private final TextureView textureView;
    private final TextView textViewTimer;
    /**
     * Bound to the main looper, so each timer tick runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PreviewVideoViewListener previewVideoViewListener;
    /**
     * Start of the current timer in elapsedRealtime milliseconds, which keep counting during sleep
     * and ignore wall-clock changes.
     */
    private long timerStart;

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since the start, truncated: 125,400 ms gives 125 s, shown as 2:05.
            // Minutes are not capped, so an hour shows 60:00.
            long seconds = (SystemClock.elapsedRealtime() - timerStart) / 1000;
            textViewTimer.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            // Each tick recomputes from timerStart, so a late tick does not make the shown time
            // drift.
            handler.postDelayed(this, 1000);
        }
    };

    public PreviewVideoView(Context context) {
        this(context, null);
    }

    public PreviewVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (previewVideoViewListener != null) previewVideoViewListener.onSurfaceTextureAvailable();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (previewVideoViewListener != null) previewVideoViewListener.onSurfaceTextureDestroyed();
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // listener has been told.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (previewVideoViewListener != null) previewVideoViewListener.onSurfaceTextureUpdated();
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textViewTimer = new TextView(context);
        textViewTimer.setTextColor(Color.WHITE);
        textViewTimer.setShadowLayer(2, 0, 0, Color.BLACK);
        textViewTimer.setVisibility(GONE);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        textViewTimer.setPadding(padding, padding, padding, padding);
        // Added after the TextureView, so the timer is drawn on top of the picture.
        addView(textViewTimer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Sizes the picture inside this view. A containerHeight above 0 centres it vertically in that
     * height; isCenterHorizontal centres it across.
     */
    public void setTextureViewSize(int width, int height, int containerHeight, boolean isCenterHorizontal) {
        // Fresh params replace the match-parent ones set in the constructor.
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = (isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.TOP;
        // Example: height 300 in a containerHeight of 800 gives a top margin of 250; a picture
        // taller than its container gets 0 rather than a negative margin.
        params.topMargin = containerHeight > 0 ? Math.max(0, (containerHeight - height) / 2) : 0;
        textureView.setLayoutParams(params);
    }

    /**
     * Shows the timer from 0:00, or hides it.
     */
    public void toggleTimer(boolean show) {
        // Clearing first makes a repeated show restart from 0:00 instead of starting a second
        // chain.
        handler.removeCallbacks(timerRunnable);
        if (show) {
            timerStart = SystemClock.elapsedRealtime();
            textViewTimer.setVisibility(VISIBLE);
            // Posted rather than run, so the first 0:00 is set from the handler like every later
            // tick.
            handler.post(timerRunnable);
        } else {
            textViewTimer.setVisibility(GONE);
        }
    }

    public void setPreviewVideoViewListener(PreviewVideoViewListener previewVideoViewListener) {
        this.previewVideoViewListener = previewVideoViewListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-rescheduling Runnable once the view leaves its window; a later
        // toggleTimer(true) starts it again.
        handler.removeCallbacks(timerRunnable);
        super.onDetachedFromWindow();
    }

    public interface PreviewVideoViewListener {
        void onSurfaceTextureAvailable();

        void onSurfaceTextureUpdated();

        void onSurfaceTextureDestroyed();
    }
}
