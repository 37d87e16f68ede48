/*
 * Builds five layers in code, each added above the one before: the AppSurfaceView, a dimming
 * overlay, a black cover used for fades, the stopped note and a white stroke frame. The surface's
 * SurfaceHolder callbacks go to one listener without arguments, and the listener reaches the
 * surface through getSurfaceView. The other methods only show, hide or animate these layers or
 * change their layout params, so the caller decides which ones suit a full-screen or a small view.
 * The overlay starts visible and the other three added layers start hidden.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellerex.italk.R;

/**
 * The remote side's video in the video PTT view: a surface the stream is drawn on, sized by the
 * caller, with a dark overlay, a fading cover shown while the remote video is off, a "video
 * stopped" note and, as a small preview, a white frame.
 */
public class RemoteVideoView extends FrameLayout {

    /**
     * Shared by the cover's fades and the whole-view fade-out, in milliseconds.
     */
    private static final long FADE_DURATION_MS = 300;

    private final AppSurfaceView surfaceView;
    private final View overlayView;
    private final View fadeView;
    private final TextView textViewVideoStopped;
    private final View strokeView;
    /**
     * Cached once to turn dp into pixels for the stroke width and the note's margin.
     */
    private final float density;
    private RemoteVideoViewListener remoteVideoViewListener;

    public RemoteVideoView(Context context) {
        this(context, null);
    }

    public RemoteVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);

        surfaceView = new AppSurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (remoteVideoViewListener != null) remoteVideoViewListener.onSurfaceCreated();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (remoteVideoViewListener != null) remoteVideoViewListener.onSurfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (remoteVideoViewListener != null) remoteVideoViewListener.onSurfaceDestroyed();
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        overlayView = new View(context);
        overlayView.setBackgroundColor(0x66000000);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the overlay and before the note and the frame, so the cover hides the video
        // and the overlay but leaves the note and the frame on top.
        fadeView = new View(context);
        fadeView.setBackgroundColor(Color.BLACK);
        fadeView.setVisibility(GONE);
        addView(fadeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        textViewVideoStopped = new TextView(context);
        textViewVideoStopped.setText(R.string.frg_remote_video_stopped);
        textViewVideoStopped.setTextColor(Color.WHITE);
        textViewVideoStopped.setVisibility(GONE);
        addView(textViewVideoStopped, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        strokeView = new View(context);
        GradientDrawable stroke = new GradientDrawable();
        stroke.setColor(Color.TRANSPARENT);
        // 2 dp in whole pixels, truncated: density 2.75 gives 5 px.
        stroke.setStroke((int) (2 * density), Color.WHITE);
        strokeView.setBackground(stroke);
        strokeView.setVisibility(GONE);
        addView(strokeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AppSurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Sizes the picture inside this view. A containerHeight above 0 centres it vertically in that
     * height; isCenterHorizontal centres it across.
     */
    public void setSurfaceViewSize(int width, int height, int containerHeight, boolean isCenterHorizontal) {
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = (isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.TOP;
        // Example: height 400 in a containerHeight of 1000 gives a 300 px top margin; a taller
        // picture gets 0.
        params.topMargin = containerHeight > 0 ? Math.max(0, (containerHeight - height) / 2) : 0;
        surfaceView.setLayoutParams(params);
    }

    public void toggleOverlay(boolean show) {
        overlayView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showWhiteStroke() {
        strokeView.setVisibility(VISIBLE);
    }

    public void hideStroke() {
        strokeView.setVisibility(GONE);
    }

    /**
     * True fades the cover out and shows the video; false fades the cover in over it.
     */
    public void hideFadeAnimation(boolean hide) {
        // A cancelled ViewPropertyAnimator does not run its withEndAction, so a fade-out cut short
        // here cannot set the cover to GONE after a new fade-in has begun. The new fade-out starts
        // from the current alpha.
        fadeView.animate().cancel();
        if (hide) {
            // Visibility becomes GONE only when the fade ends, so the cover stays drawn while it
            // fades.
            fadeView.animate().alpha(0f).setDuration(FADE_DURATION_MS)
                    .withEndAction(() -> fadeView.setVisibility(GONE)).start();
        } else {
            // The fade-in always starts from fully clear, even if a fade-out was halfway through.
            fadeView.setAlpha(0f);
            fadeView.setVisibility(VISIBLE);
            fadeView.animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
        }
    }

    /** Fades the whole view out; the listener hears the animation's end. */
    public Animation fadeOutAnimation(Animation.AnimationListener listener) {
        // A view Animation only changes drawing; without fill-after the view draws fully opaque
        // again once the animation ends, so whatever comes next is left to the listener.
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_DURATION_MS);
        animation.setAnimationListener(listener);
        startAnimation(animation);
        return animation;
    }

    public void showVideoStopped(boolean show) {
        textViewVideoStopped.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The note sits in the middle when the view fills the screen and near the bottom as a small
     * preview.
     */
    public void updateTextStopMargin(boolean isMaximized) {
        // Edits the params from the constructor in place, then sets them back so the layout is
        // redone.
        LayoutParams params = (LayoutParams) textViewVideoStopped.getLayoutParams();
        params.gravity = isMaximized ? Gravity.CENTER : (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 8 dp above the bottom edge in the preview, truncated to whole pixels.
        params.bottomMargin = isMaximized ? 0 : (int) (8 * density);
        textViewVideoStopped.setLayoutParams(params);
    }

    /**
     * Only one listener is held; a later call replaces it.
     */
    public void setPreviewVideoViewListener(RemoteVideoViewListener remoteVideoViewListener) {
        this.remoteVideoViewListener = remoteVideoViewListener;
    }

    public interface RemoteVideoViewListener {
        void onSurfaceCreated();

        void onSurfaceChanged();

        void onSurfaceDestroyed();
    }
}
