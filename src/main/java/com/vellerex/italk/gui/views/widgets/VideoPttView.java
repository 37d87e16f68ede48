/*
 * Lays out a local camera preview and a remote video view inside one RelativeLayout and animates
 * them between a small corner tile and a full-container view. Callers drive it through
 * togglePreview, setPttMode, setPTVMode, setRemoteVideoStopped and reset. The child views are
 * created lazily on first use rather than in the constructors. Tile sizes come from dimension
 * resources, and the full size is the container's measured size, caught on each global layout
 * pass. calculateFillVideoSize fits the video's aspect into either size. Animation callbacks, a
 * delayed hide runnable and a drag listener all read and change the same set of boolean flags, and
 * events go out through VideoPtvViewListener.
 */
package com.vellerex.italk.gui.views.widgets;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.animations.ScaleViewAnimation;
import com.vellerex.italk.gui.views.animations.SlideAnimation;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;
import com.vellerex.italk.service.models.RemotePtvPositionOptions;
import com.pelberen.sdk.models.Size;

public class VideoPttView extends RelativeLayout {

    private static final String TAG = VideoPttView.class.getSimpleName();

    /**
     * Delay in milliseconds, as Handler.postDelayed expects, between the remote video being marked
     * stopped and the remote tile being hidden.
     */
    private static final int remotePreviewDelayAnimation = 2000;

    private PreviewVideoView localPreviewVideoView;
    private RemoteVideoView remoteVideoView;
    private Button changeCameraButton;
    private Button toggleRemotePreviewButton;
    /**
     * True when the remote view fills the container. It is set by a finished scale-up, by
     * setPTVMode, or by creating the view at full size. It is cleared by a finished scale-down,
     * hideRemotePreview, remotePreviewToDefaultSize and reset. Most show and hide branches choose
     * their path from it.
     */
    private boolean isRemotePreviewMaximized;
    /**
     * True only while the scale-up animation runs. togglePreview reads it so that hiding during a
     * scale-up goes through a scale-down instead of a slide-out.
     */
    private boolean inRemotePreviewMaximizedAnimation;

    /**
     * Set by setRemoteVideoStopped and cleared when togglePreview shows the remote preview again.
     * While it is true, a tap does not maximize the remote view, and a finished scale-down slides
     * the tile out instead of placing it in a corner.
     */
    private boolean isRemotePreviewStopped = false;

    private boolean isLocalPreviewEnabled;
    private boolean isRemotePreviewEnabled;
    /**
     * Size of the small preview tile in pixels, read once in initView. It is the target of every
     * shrink and the basis of every scale ratio.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * The container's measured size, refreshed on each global layout. It stays 0 until the first
     * layout pass, so the full-size paths rely on layout having already run.
     */
    private int maximizedWidth;
    private int maximizedHeight;
    /**
     * Chooses between slide animations, when true, and plain scale-in or scale-out, when false, in
     * togglePreview. reset sets it back to false.
     */
    private boolean isDynamicViews;
    /**
     * True after setPTVMode and false after setPttMode. While true, dragging is swallowed, corner
     * placement is skipped and the delayed hide does nothing.
     */
    private boolean ptvMode = false;
    /**
     * The first dynamic show of the local preview scales it in. Later shows slide it back from
     * off-screen, which undoes the slide-out done on hide.
     */
    private boolean isLocalPreviewAlreadyEnabled;

    /**
     * Track the running slide-out animator and the fade to PTT mode, so that a later show or mode
     * change can cancel them and bring the remote view back.
     */
    private boolean isDuringSlideOutRemotePreview = false;
    private boolean isDuringAnimationRemoteToPttMode = false;

    private Animator slideOutRemotePreviewAnimator = null;
    private android.view.animation.Animation animationRemoteToPttMode = null;

    /**
     * Each lock pairs with one of the flags above. The delayed runnable, togglePreview and the
     * fade callbacks take the lock before they act on the flag.
     */
    private final Object slideOutRemotePreviewLock = new Object();
    private final Object animationRemoteToPttModeLock = new Object();

    private VideoPtvViewListener videoPtvViewListener;
    /**
     * Source video size. calculateFillVideoSize dereferences it and divides by its height, so it
     * must be set, with a nonzero height, before any path that creates or resizes the previews.
     */
    private Size videoDimensions;

    //if remoteVideoView need to be hide after remote video is off
    private boolean enabledToggleRemote = false;

    //if remote ptv viewers is on in the session
    private boolean isRemotePtvOn;

    //Used to hide the remote preview after a delay
    private Handler disabledRemotePreviewWithDelayHandler;
    /**
     * Corner used each time the remote tile is shown at its preview size. A drag-and-release
     * overwrites it with the corner where the tile landed.
     */
    private RemotePtvPositionOptions ptvPosition = RemotePtvPositionOptions.BottomEnd;

    /**
     * Posted by disabledRemotePreviewWithDelay. It hides the remote preview through
     * togglePreview(false, false) only if the view is still a small tile in PTT mode. If the mode
     * changed to PTV or the view was maximized during the delay, it does nothing.
     */
    private final Runnable disabledRemotePreviewWithDelayRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (slideOutRemotePreviewLock) {
                if (!ptvMode && !isRemotePreviewMaximized)
                    togglePreview(false, false);
            }
        }
    };

    /**
     * Attached to every slide-out animator so that setPTVMode and togglePreview can tell whether a
     * slide-out is in progress. Animator.cancel() also calls onAnimationEnd, so both the flag and
     * the stored animator are cleared on cancel too.
     */
    private final Animator.AnimatorListener remotePreviewSlideOutAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            isDuringSlideOutRemotePreview = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            isDuringSlideOutRemotePreview = false;
            slideOutRemotePreviewAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Records the container's current size on every layout pass. These numbers become the
     * full-size target for the remote view and the numerator of the scale-up ratios.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener viewTreeObserverOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            maximizedWidth = getMeasuredWidth();
            maximizedHeight = getMeasuredHeight();

        }
    };

    /**
     * All three constructors funnel into initView, which creates no children; the children appear
     * on the first togglePreview or setPTVMode.
     */
    public VideoPttView(Context context) {
        super(context);
        initView();
    }

    public VideoPttView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPttView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Unhooks every listener this view installed, so that children and the outside listener get no
     * callbacks after detachment, and drops any pending delayed hide.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(viewTreeObserverOnGlobalLayoutListener);
        // The view's own layout listener was removed on the line before, so this dispatch no
        // longer updates the maximized size.
        getViewTreeObserver().dispatchOnGlobalLayout();
        if (toggleRemotePreviewButton != null) {
            toggleRemotePreviewButton.setOnClickListener(null);
        }
        if (changeCameraButton != null) {
            changeCameraButton.setOnClickListener(null);
        }
        if (localPreviewVideoView != null) {
            localPreviewVideoView.setPreviewVideoViewListener(null);
        }
        if (remoteVideoView != null) {
            remoteVideoView.setPreviewVideoViewListener(null);
            remoteVideoView.setOnClickListener(null);
        }

        cancelDisabledRemotePreviewWithDelay();
    }

    /**
     * Reads the tile size and starts listening for layout. The maximized size remains 0 until the
     * listener first fires.
     */
    private void initView() {
        previewWidth = getContext().getResources().getDimensionPixelSize(R.dimen.preview_video_view_max_width);
        previewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.preview_video_view_max_height);
        getViewTreeObserver().addOnGlobalLayoutListener(viewTreeObserverOnGlobalLayoutListener);
    }

    /**
     * Creates the flip-camera button as a square in the bottom-start corner that forwards clicks
     * to the listener. It is only built from initLocalPreviewVideoView, so it exists exactly when
     * the local preview does, and toggleLocalPreviewVisibility relies on that.
     */
    private void initChangeCameraButton() {
        changeCameraButton = new Button(getContext());
        final int buttonSize = getContext()
                .getResources().getDimensionPixelSize(R.dimen.preview_video_view_change_camera_button_size);
        final Drawable flipDrawable = ContextCompat.getDrawable(getContext(), R.drawable.flip_camera_selector);
        changeCameraButton.setBackground(flipDrawable);
        final LayoutParams parameters = new LayoutParams(buttonSize, buttonSize);
        parameters.addRule(ALIGN_PARENT_BOTTOM);
        parameters.addRule(ALIGN_PARENT_START);
        parameters.setMarginStart(getContext()
                .getResources().getDimensionPixelSize(R.dimen.preview_video_view_change_camera_button_left_margin));
        parameters.bottomMargin = getContext()
                .getResources().getDimensionPixelSize(R.dimen.preview_video_view_change_camera_button_bottom_margin);
        changeCameraButton.setOnClickListener(view -> {
            if (videoPtvViewListener != null) {
                videoPtvViewListener.onChangeCameraClicked();
            }
        });

        addView(changeCameraButton, parameters);
    }

    /**
     * Creates the square bottom-end button that shrinks the maximized remote view back to a tile.
     * A click does this only while enabledToggleRemote is true. It is first built at the end of a
     * scale-up, once toggling is enabled.
     */
    private void initToggleRemotePreviewButton() {
        final int buttonSize = getContext()
                .getResources().getDimensionPixelSize(R.dimen.preview_video_view_change_camera_button_size);
        toggleRemotePreviewButton = new Button(getContext());
        toggleRemotePreviewButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.flip_camera));
        final LayoutParams parameters = new LayoutParams(buttonSize, buttonSize);
        parameters.addRule(ALIGN_PARENT_BOTTOM);
        parameters.addRule(ALIGN_PARENT_END);
        parameters.setMarginEnd(getContext()
                .getResources().getDimensionPixelSize(R.dimen.preview_video_view_change_camera_button_left_margin));
        parameters.bottomMargin = getContext()
                .getResources().getDimensionPixelSize(R.dimen.preview_video_view_change_camera_button_bottom_margin);
        toggleRemotePreviewButton.setOnClickListener(view -> {
            if (enabledToggleRemote) {
                animateRemoteScaleDown();
            }
        });
        addView(toggleRemotePreviewButton, parameters);
    }

    /**
     * Builds the local preview as a tile anchored at the bottom-start corner and sizes its texture
     * to the video's aspect. For example, a 200x300 tile with a 640x480 video gives a 200x150
     * texture, while a 360x640 video gives 168x300.
     */
    private void initLocalPreviewVideoView() {
        localPreviewVideoView = new PreviewVideoView(getContext());
        Size calculateFillVideoSize = calculateFillVideoSize(previewWidth, previewHeight);
        localPreviewVideoView.setTextureViewSize(calculateFillVideoSize.getWidth()
                , calculateFillVideoSize.getHeight(), 0, false);
        // In a right-to-left layout the texture is shifted by minus the unused width, so a
        // 168-wide texture in a 200-wide tile moves 32 pixels left. A left-to-right layout only
        // shifts it when the fitted width exceeds the tile.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            if (previewWidth - calculateFillVideoSize.getWidth() < 0) {
                localPreviewVideoView.getTextureView()
                        .setTranslationX(-(previewWidth - calculateFillVideoSize.getWidth()));
            } else {
                localPreviewVideoView.getTextureView()
                        .setTranslationX(-(previewWidth - calculateFillVideoSize.getWidth()));
            }
        } else if (previewWidth - calculateFillVideoSize.getWidth() < 0) {
            localPreviewVideoView.getTextureView()
                    .setTranslationX(previewWidth - calculateFillVideoSize.getWidth());
        }

        final LayoutParams parameters = new LayoutParams(previewWidth, previewHeight);
        parameters.addRule(ALIGN_PARENT_BOTTOM);
        parameters.addRule(ALIGN_PARENT_START);
        // Puts the pivot at the tile's bottom-start corner, so scale animations grow from and
        // shrink toward that corner.
        localPreviewVideoView.setPivotX(isRtlLayout() ? previewWidth : 0);
        localPreviewVideoView.setPivotY(previewHeight);
        // Forwards the texture lifecycle with isLocalPreview set to true, so the listener can tell
        // local events from remote surface events.
        localPreviewVideoView.setPreviewVideoViewListener(new PreviewVideoView.PreviewVideoViewListener() {
            @Override
            public void onSurfaceTextureAvailable() {
                if (videoPtvViewListener != null) {
                    videoPtvViewListener.onSurfaceCreated(true);
                }
            }

            @Override
            public void onSurfaceTextureUpdated() {
            }

            @Override
            public void onSurfaceTextureDestroyed() {
                if (videoPtvViewListener != null) {
                    videoPtvViewListener.onSurfaceDestroyed(true);
                }
            }
        });
        addView(localPreviewVideoView, parameters);
        // Adding the button after the preview places it later in child order, so it draws over the
        // preview.
        initChangeCameraButton();
    }

    /**
     * Creates the remote view only once. Given true, it makes a bottom-end tile; given false, a
     * full-container view aligned top-end. isRemotePreviewMaximized is set to match whichever size
     * was chosen.
     */
    private void initRemotePreviewVideoView(boolean isPreviewSize) {
        if (remoteVideoView != null) {
            return;
        }

        remoteVideoView = new RemoteVideoView(getContext());
        remoteVideoView.toggleOverlay(false);
        final LayoutParams parameters;
        if (isPreviewSize) {
            Size calculateFillVideoSize = calculateFillVideoSize(previewWidth, previewHeight);
            remoteVideoView.setSurfaceViewSize(calculateFillVideoSize.getWidth()
                    , calculateFillVideoSize.getHeight(), 0, true);
            // Pushes the fitted surface toward the end edge by the unused width. A 360x640 video
            // in a 200x300 tile gives a 168-wide surface shifted 32 pixels.
            remoteVideoView.getSurfaceView().setTranslationX(previewWidth - calculateFillVideoSize.getWidth());

            parameters = new LayoutParams(previewWidth, previewWidth);
            // The pivot is the bottom-end corner in left-to-right layouts and x = 0 in
            // right-to-left ones, matching the corner the tile is anchored to.
            remoteVideoView.setPivotX(!isRtlLayout() ? previewWidth : 0);
            remoteVideoView.setPivotY(previewHeight);
            remoteVideoView.showWhiteStroke();
            remoteVideoView.updateTextStopMargin(false);
            parameters.addRule(ALIGN_PARENT_BOTTOM);
            parameters.addRule(ALIGN_PARENT_END);
        } else {
            Size calculateFillVideoSize = calculateFillVideoSize(maximizedWidth, maximizedHeight);
            remoteVideoView.setSurfaceViewSize(calculateFillVideoSize.getWidth()
                    , calculateFillVideoSize.getHeight(), maximizedHeight, true);
            remoteVideoView.getSurfaceView().setTranslationX(0);
            parameters = new LayoutParams(maximizedWidth, maximizedHeight);
            remoteVideoView.setPivotX(!isRtlLayout() ? maximizedWidth : 0);
            remoteVideoView.setPivotY(maximizedHeight);
            parameters.addRule(ALIGN_PARENT_TOP);
            parameters.addRule(ALIGN_PARENT_END);
        }
        isRemotePreviewMaximized = !isPreviewSize;
        remoteVideoView.setPreviewVideoViewListener(new RemoteVideoView.RemoteVideoViewListener() {
            @Override
            public void onSurfaceCreated() {
                if (videoPtvViewListener != null) {
                    videoPtvViewListener.onSurfaceCreated(false);
                }
            }

            @Override
            public void onSurfaceChanged() {

            }

            @Override
            public void onSurfaceDestroyed() {
                if (videoPtvViewListener != null) {
                    videoPtvViewListener.onSurfaceDestroyed(false);
                }
            }

        });
        // A tap always reports onPreviewClicked(false). It maximizes the view only when toggling
        // is enabled, the remote preview is shown and the video is not stopped.
        remoteVideoView.setOnClickListener(view -> {
            if (videoPtvViewListener != null) {
                videoPtvViewListener.onPreviewClicked(false);
            }
            if (enabledToggleRemote && isRemotePreviewEnabled && !isRemotePreviewStopped) {
                handleRemotePreviewClick();
            }
        });

        // The drag listener consumes every touch and calls performClick itself on taps, so the
        // click listener above runs only through it.
        remoteVideoView.setOnTouchListener(new MoveByTouchListener());
        addView(remoteVideoView, parameters);
    }

    public void setRemotePtvPosition(RemotePtvPositionOptions position) {
        this.ptvPosition = position;
    }

    /**
     * Snaps the remote view into the given corner. It first swaps its alignment rules for that
     * corner's rules, then moves it there at once. It is ignored in PTV mode and needs
     * remoteVideoView to exist, since it reads its layout params without a check.
     */
    public void animateRemotePtvPosition(RemotePtvPositionOptions positionOptions) {

        if (ptvMode) {
            return;
        }

        final float moveToX;
        final float moveToY;

        final RelativeLayout.LayoutParams remotePreviewVideoViewParams = (LayoutParams) remoteVideoView.getLayoutParams();

        remotePreviewVideoViewParams.removeRule(ALIGN_PARENT_TOP);
        remotePreviewVideoViewParams.removeRule(ALIGN_PARENT_BOTTOM);
        remotePreviewVideoViewParams.removeRule(ALIGN_PARENT_START);
        remotePreviewVideoViewParams.removeRule(ALIGN_PARENT_END);

        // Start and End are layout-relative. For example, TopEnd means x = 0 in a right-to-left
        // layout, but in a 1080-wide container with a 200-wide tile it means x = 880 in a
        // left-to-right one.
        switch (positionOptions) {
            case TopEnd:

                if (isRtlLayout()) {
                    moveToX = 0;
                } else {
                    moveToX = getWidth() - remoteVideoView.getWidth();
                }
                moveToY = 0;
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_TOP);
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_END);
                break;
            case TopStart:

                if (isRtlLayout()) {
                    moveToX = getWidth() - remoteVideoView.getWidth();
                } else {
                    moveToX = 0;
                }
                moveToY = 0;
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_TOP);
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_START);
                break;
            case BottomStart:

                if (isRtlLayout()) {
                    moveToX = getWidth() - remoteVideoView.getWidth();
                } else {
                    moveToX = 0;
                }
                moveToY = getHeight() - remoteVideoView.getHeight();
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_BOTTOM);
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_START);
                break;
            case BottomEnd:

                if (isRtlLayout()) {
                    moveToX = 0;
                } else {
                    moveToX = getWidth() - remoteVideoView.getWidth();
                }
                moveToY = getHeight() - remoteVideoView.getHeight();
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_BOTTOM);
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_END);

                break;
            default:

                moveToX = getWidth() - remoteVideoView.getWidth();
                moveToY = getHeight() - remoteVideoView.getHeight();
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_BOTTOM);
                remotePreviewVideoViewParams.addRule(ALIGN_PARENT_END);

                break;
        }

        // A zero duration makes the move immediate. The x and y values come from getWidth and
        // getHeight, so they are only meaningful after a layout pass.
        remoteVideoView.animate().x(moveToX).y(moveToY)
                .setDuration(0)
                .start();


        remoteVideoView.setLayoutParams(remotePreviewVideoViewParams);

    }

    /**
     * Calls the listener without a null check. The place passed from the drag handler can be null.
     */
    private void saveRemoteVideoLastPlace(RemotePtvPositionOptions place) {
        videoPtvViewListener.saveRemotePtvPosition(place);
    }

    /**
     * Only a small tile grows. The listener is told before the animation starts.
     */
    private void handleRemotePreviewClick() {
        if (!isRemotePreviewMaximized) {
            if (videoPtvViewListener != null) {
                videoPtvViewListener.startRemotePreviewMaximized();
            }
            animateRemoteScaleUp();
        }
    }

    /**
     * Disables taps, hides the stroke, then scales the tile about its pivot by container size over
     * tile size for 150 ms. For example, 1080x1920 over 270x480 gives 4x4. When the animation
     * ends, the scaled tile becomes a real MATCH_PARENT layout at scale 1, so later measurements
     * see the true size.
     */
    private void animateRemoteScaleUp() {
        remoteVideoView.setClickable(false);
        remoteVideoView.hideStroke();
        ScaleViewAnimation.animateScale(remoteVideoView, 150l, 0l
                , (float) maximizedWidth / (float) previewWidth
                , (float) maximizedHeight / (float) previewHeight, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        inRemotePreviewMaximizedAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        inRemotePreviewMaximizedAnimation = false;

                        // Refits the surface to the full container and clears the tile-mode shift.
                        // Otherwise the video would keep the tile's aspect box.
                        Size calculateFillVideoSize = calculateFillVideoSize(maximizedWidth, maximizedHeight);
                        remoteVideoView.setSurfaceViewSize(calculateFillVideoSize.getWidth()
                                , calculateFillVideoSize.getHeight(), maximizedHeight, true);
                        remoteVideoView.getSurfaceView().setTranslationX(0);

                        remoteVideoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                        remoteVideoView.getLayoutParams().height = LayoutParams.MATCH_PARENT;

                        remoteVideoView.requestLayout();
                        remoteVideoView.setScaleX(1f);
                        remoteVideoView.setScaleY(1f);
                        remoteVideoView.setPivotX(!isRtlLayout() ? maximizedWidth : 0);
                        remoteVideoView.setPivotY(maximizedHeight);
                        remoteVideoView.updateTextStopMargin(true);
                        // The toggle button is created on the first maximize and only shown again
                        // on later ones, provided toggling is enabled at that moment.
                        if (enabledToggleRemote) {
                            if (toggleRemotePreviewButton == null) {
                                initToggleRemotePreviewButton();
                            } else {
                                toggleRemotePreviewButton.setVisibility(VISIBLE);
                            }
                        }

                        // Detaches this one-off listener from the animator now that its work is
                        // done.
                        animation.removeAllListeners();

                        // Marks the view as maximized and clears the running flag only here, at
                        // the end. Until then togglePreview treats the view as mid-scale-up.
                        isRemotePreviewMaximized = true;
                        inRemotePreviewMaximizedAnimation = false;
                        remoteVideoView.setClickable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        inRemotePreviewMaximizedAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Reverses the scale-up. It hides the toggle button, then scales by tile size over container
     * size, for example 270/1080 = 0.25, over 150 ms. When the scale ends it resizes the layout to
     * the tile and resets the scale to 1. The tile is then either placed in its saved corner or
     * slid out, depending on whether the remote video is still shown.
     */
    private void animateRemoteScaleDown() {
        if (remoteVideoView != null) {
            remoteVideoView.setClickable(false);
        }
        if (toggleRemotePreviewButton != null) {
            toggleRemotePreviewButton.setVisibility(GONE);
        }
        ScaleViewAnimation.animateScale(remoteVideoView, 150, 0l
                , (float) previewWidth / (float) maximizedWidth
                , (float) previewHeight / (float) maximizedHeight
                , new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (videoPtvViewListener != null) {
                            videoPtvViewListener.startRemotePreviewMinimized();
                        }
                        remoteVideoView.hideStroke();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isRemotePreviewMaximized = false;
                        remoteVideoView.getLayoutParams().width = previewWidth;
                        remoteVideoView.getLayoutParams().height = previewHeight;
                        remoteVideoView.requestLayout();
                        remoteVideoView.setScaleX(1f);
                        remoteVideoView.setScaleY(1f);
                        remoteVideoView.setPivotX(isRtlLayout() ? 0 : previewWidth);
                        remoteVideoView.setPivotY(previewHeight);
                        remoteVideoView.updateTextStopMargin(false);

                        // True when the remote video is no longer shown or is stopped, in which
                        // case the tile must leave the screen rather than stay in a corner.
                        final boolean preview = !isRemotePreviewEnabled || isRemotePreviewStopped;
                        final Animator animator;
                        if (!preview) {
                            // toggleRemotePreviewVisibility rebuilds tile-size params, clears the
                            // slide offset and moves the view to ptvPosition.
                            toggleRemotePreviewVisibility(isRemotePreviewEnabled, true, 150);
                        } else {
                            // Slides the tile one tile width toward the end edge: +previewWidth in
                            // a left-to-right layout, -previewWidth in a right-to-left one. The
                            // animator is stored so a later show can cancel it and slide the tile
                            // back.
                            animator = SlideAnimation.animateSlide(remoteVideoView
                                    , 100
                                    , 0L
                                    , getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -previewWidth : previewWidth
                                    , remotePreviewSlideOutAnimatorListener);
                            slideOutRemotePreviewAnimator = animator;
                        }

                        remoteVideoView.showWhiteStroke();
                        remoteVideoView.setClickable(true);
                        animation.removeAllListeners();

                        if (videoPtvViewListener != null) {
                            videoPtvViewListener.endRemotePreviewMinimized();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Hiding scales the local preview and its flip button to zero and disables their taps. Showing
     * restores them only when isLocalPreviewEnabled is already true, so togglePreview sets that
     * flag before calling in. Both views must already exist.
     */
    private void toggleLocalPreviewVisibility(boolean isVisible
            , long duration) {
        if (!isVisible) {
            ScaleViewAnimation.animateScale(localPreviewVideoView, duration, 0, 0, 0, null);
            ScaleViewAnimation.animateScale(changeCameraButton, duration, 0, 0, 0, null);
            localPreviewVideoView.setClickable(false);
            changeCameraButton.setClickable(false);
        } else {
            if (isLocalPreviewEnabled) {
                ScaleViewAnimation.animateScale(localPreviewVideoView, duration, 0, 1, 1, null);
                ScaleViewAnimation.animateScale(changeCameraButton, duration, 0, 1, 1, null);
                localPreviewVideoView.setClickable(true);
                changeCameraButton.setClickable(true);
            }
        }
    }

    /**
     * Rebuilds the remote view's layout as a tile or full container, both anchored bottom-end. It
     * refits the surface and clears any horizontal offset from a slide or drag. It then scales the
     * view to zero to hide it, or, only when the remote preview is enabled, places it in
     * ptvPosition and scales it to 1.
     */
    private void toggleRemotePreviewVisibility(boolean isVisible, boolean shouldBeInPreviewSize, long duration) {
        final LayoutParams parameters;

        if (shouldBeInPreviewSize) {
            parameters = new LayoutParams(previewWidth, previewHeight);
            remoteVideoView.setPivotX(isRtlLayout() ? 0 : previewWidth);
            remoteVideoView.setPivotY(previewHeight);
            Size calculateFillVideoSize = calculateFillVideoSize(previewWidth, previewHeight);
            remoteVideoView.setSurfaceViewSize(calculateFillVideoSize.getWidth()
                    , calculateFillVideoSize.getHeight(), 0, false);
            remoteVideoView.getSurfaceView().setTranslationX(previewWidth - calculateFillVideoSize.getWidth());
        } else {
            parameters = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            remoteVideoView.setPivotX(isRtlLayout() ? 0 : maximizedWidth);
            remoteVideoView.setPivotY(maximizedHeight);
            Size calculateFillVideoSize = calculateFillVideoSize(maximizedWidth, maximizedHeight);
            remoteVideoView.setSurfaceViewSize(calculateFillVideoSize.getWidth()
                    , calculateFillVideoSize.getHeight(), maximizedHeight, true);
            remoteVideoView.getSurfaceView().setTranslationX(0);
        }

        parameters.addRule(ALIGN_PARENT_BOTTOM);
        parameters.addRule(ALIGN_PARENT_END);
        remoteVideoView.setLayoutParams(parameters);
        // Drag moves and slide-outs both go through translation, so clearing it here puts the view
        // back at its laid-out spot before any corner placement.
        remoteVideoView.setTranslationX(0);

        if (!isVisible) {
            ScaleViewAnimation.animateScale(remoteVideoView, duration, 0, 0, 0, null);
            remoteVideoView.setClickable(false);
        } else {
            if (isRemotePreviewEnabled) {
                animateRemotePtvPosition(ptvPosition);
                ScaleViewAnimation.animateScale(remoteVideoView, duration, 0, 1, 1, null);
                remoteVideoView.setClickable(true);
            }
        }
    }

    /**
     * Used when the remote preview is shown again while the fade to PTT mode is still running. It
     * cancels the fade, makes the view visible with hideFadeAnimation(true) and, if the view is
     * still maximized, shrinks it to a tile. It does nothing when no fade is in progress.
     */
    private void stopAnimationRemoteToPttMode() {
        synchronized (animationRemoteToPttModeLock) {
            if (!isDuringAnimationRemoteToPttMode) {
                return;
            }
            if (animationRemoteToPttMode != null) {
                animationRemoteToPttMode.cancel();
                animationRemoteToPttMode = null;
                remoteVideoView.hideFadeAnimation(true);
                if (isRemotePreviewMaximized) {
                    animateRemoteScaleDown();
                }
            }
            isDuringAnimationRemoteToPttMode = false;
        }
    }

    /**
     * Fades the remote view out. When the fade ends, the view is turned into an off-position tile
     * through remotePreviewToDefaultSize. The end callback re-checks the flag under the lock, so a
     * fade already stopped by stopAnimationRemoteToPttMode does not resize the view.
     */
    private void animationRemoteToPttMode() {
        if (remoteVideoView == null) {
            return;
        }
        isDuringAnimationRemoteToPttMode = true;
        animationRemoteToPttMode = remoteVideoView
                .fadeOutAnimation(new android.view.animation.Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        synchronized (animationRemoteToPttModeLock) {
                            if (!isDuringAnimationRemoteToPttMode) {
                                return;
                            }
                            animationRemoteToPttMode = null;
                            remotePreviewToDefaultSize();
                            isDuringAnimationRemoteToPttMode = false;
                            animation.setAnimationListener(null);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {

                    }
                });
        // A null return from fadeOutAnimation means there is no fade to wait for, so the same
        // end-of-fade work runs immediately.
        if (animationRemoteToPttMode == null) {
            synchronized (animationRemoteToPttModeLock) {
                if (!isDuringAnimationRemoteToPttMode) {
                    return;
                }
                animationRemoteToPttMode = null;
                remotePreviewToDefaultSize();
                isDuringAnimationRemoteToPttMode = false;
            }
        }
    }

    /**
     * Turns the remote view into a tile anchored bottom-end with a fitted surface. It then offsets
     * the view by previewWidth along x, which in a left-to-right layout places it one tile width
     * past the right edge. togglePreview later slides it back to 0 when the remote preview is
     * shown.
     */
    private void remotePreviewToDefaultSize() {
        Size calculateFillVideoSize = calculateFillVideoSize(previewWidth, previewHeight);
        remoteVideoView.setSurfaceViewSize(calculateFillVideoSize.getWidth()
                , calculateFillVideoSize.getHeight(), 0, false);
        remoteVideoView.getSurfaceView().setTranslationX(previewWidth - calculateFillVideoSize.getWidth());

        final LayoutParams parameters = new LayoutParams(previewWidth, previewHeight);
        remoteVideoView.setPivotX(isRtlLayout() ? 0 : previewWidth);
        remoteVideoView.setPivotY(previewHeight);
        parameters.addRule(ALIGN_PARENT_BOTTOM);
        parameters.addRule(ALIGN_PARENT_END);

        remoteVideoView.setLayoutParams(parameters);
        remoteVideoView.setTranslationX(previewWidth);
        isRemotePreviewMaximized = false;
        remoteVideoView.hideStroke();
        remoteVideoView.updateTextStopMargin(false);
    }


    /**
     * The Handler is created lazily and tied to the calling thread's Looper. Each call posts the
     * runnable again. removeCallbacks in cancelDisabledRemotePreviewWithDelay drops every pending
     * post of it.
     */
    private void disabledRemotePreviewWithDelay() {
        if (disabledRemotePreviewWithDelayHandler == null) {
            disabledRemotePreviewWithDelayHandler = new Handler();
        }
        disabledRemotePreviewWithDelayHandler.postDelayed(disabledRemotePreviewWithDelayRunnable, remotePreviewDelayAnimation);
    }

    private void cancelDisabledRemotePreviewWithDelay() {
        if (disabledRemotePreviewWithDelayHandler != null) {
            disabledRemotePreviewWithDelayHandler.removeCallbacks(disabledRemotePreviewWithDelayRunnable);
        }
    }

    /**
     * Fits the video's aspect inside the container. A wide video keeps the container width and
     * derives its height; a tall or square one keeps the height and derives its width. If the
     * derived side would overflow, the whole container is returned instead. In a 1080x1920
     * container, 640x480 gives 1080x810, while 480x640 needs 1440 wide and so returns 1080x1920.
     * Results are truncated to int.
     */
    private Size calculateFillVideoSize(int containerWidth, int containerHeight) {

        final float videoDimensionsRatio = ((float) videoDimensions.getWidth()) / ((float) videoDimensions.getHeight());
        final boolean isLandscape = videoDimensionsRatio > 1;

        if (isLandscape) {

            final float videoHeight = containerWidth * ((float) videoDimensions.getHeight() / (float) videoDimensions.getWidth());
            if (videoHeight > containerHeight) {
                return new Size(containerWidth, containerHeight);
            }
            return new Size(containerWidth, (int) videoHeight);
        } else {
            final float videoWidth = containerHeight * videoDimensionsRatio;
            if (videoWidth > containerWidth) {
                return new Size(containerWidth, containerHeight);
            }
            return new Size((int) videoWidth, containerHeight);
        }
    }

    /**
     * Picks the slide target for hiding the small remote tile. A tile sitting at x = 0 moves one
     * tile width further toward negative x. Otherwise the target is previewWidth plus the tile's x
     * in a right-to-left layout, and the container width in a left-to-right one.
     */
    private float getStopAnimationTranslationX() {
        final float animationTranslation;
        if (remoteVideoView.getX() == 0) {
            animationTranslation = remoteVideoView.getTranslationX() - previewWidth;
        } else if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            animationTranslation = previewWidth + remoteVideoView.getX();
        } else {
            animationTranslation = getWidth();

        }

        return animationTranslation;
    }

    /**
     * Leaves PTV mode and enables the remote toggle. A shown remote video shrinks to a tile;
     * otherwise the remote view fades out into the off-position tile and its stopped overlay is
     * cleared. togglePreview(true, false) then hides the local preview and creates any missing
     * views, and the flip button is removed from layout.
     */
    public void setPttMode() {
        setEnabledToggleRemote(true);
        ptvMode = false;
        if (isRemotePreviewEnabled) {
            animateRemoteScaleDown();
        } else {
            if (remoteVideoView != null) {
                animationRemoteToPttMode();
                remoteVideoView.showVideoStopped(false);
            }
        }
        togglePreview(true, false);

        if (changeCameraButton != null) {
            changeCameraButton.setVisibility(GONE);
        }
    }

    /**
     * Enters PTV mode. It hides the toggle button, creates the remote view at full size or refits
     * an existing one, clears its stopped overlay and cancels any slide-out. A small tile then
     * grows: animated when the remote video is shown, or switched straight to MATCH_PARENT when it
     * is not. Toggling is turned off and the flip button is shown again.
     */
    public void setPTVMode() {
        ptvMode = true;
        if (toggleRemotePreviewButton != null) {
            toggleRemotePreviewButton.setVisibility(GONE);
        }
        if (remoteVideoView == null) {
            initRemotePreviewVideoView(false);
        } else {
            Size calculateFillVideoSize = calculateFillVideoSize(maximizedWidth, maximizedHeight);
            remoteVideoView.setSurfaceViewSize(calculateFillVideoSize.getWidth()
                    , calculateFillVideoSize.getHeight(), maximizedHeight, true);
            remoteVideoView.getSurfaceView().setTranslationX(0);
        }
        // remoteVideoView is non-null from here on, because the branch above creates it when
        // missing.
        remoteVideoView.showVideoStopped(false);

        if (slideOutRemotePreviewAnimator != null && isDuringSlideOutRemotePreview) {
            slideOutRemotePreviewAnimator.cancel();
        }
        remoteVideoView.hideFadeAnimation(isRemotePreviewEnabled);
        if (!isRemotePreviewMaximized) {
            if (isRemotePreviewEnabled) {
                animateRemoteScaleUp();
            } else {
                remoteVideoView.hideStroke();
                remoteVideoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                remoteVideoView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                remoteVideoView.requestLayout();
                remoteVideoView.setScaleX(1f);
                remoteVideoView.setScaleY(1f);
                remoteVideoView.setPivotX(isRtlLayout() ? 0 : maximizedWidth);
                remoteVideoView.setPivotY(maximizedHeight);
                remoteVideoView.setTranslationX(0);
                remoteVideoView.updateTextStopMargin(true);

            }
        }
        // Marks the view as maximized at once, even while the scale-up started above is still
        // animating; that animation's end sets the same value again.
        isRemotePreviewMaximized = true;
        remoteVideoView.hideStroke();
        setEnabledToggleRemote(false);
        if (changeCameraButton != null) {
            changeCameraButton.setVisibility(VISIBLE);
        }
    }

    //Setters
    public void setIsDynamicViews(boolean isDynamicViews) {
        this.isDynamicViews = isDynamicViews;
    }

    public void setVideoPtvViewListener(VideoPtvViewListener videoPtvViewListener) {
        this.videoPtvViewListener = videoPtvViewListener;
    }

    /**
     * Gates the toggle button, tap-to-maximize, minimizeRemotePreview and the dynamic hide path in
     * togglePreview.
     */
    public void setEnabledToggleRemote(boolean enabledToggleRemote) {
        this.enabledToggleRemote = enabledToggleRemote;
    }

    public void setRemotePtvOn(boolean isOn) {
        this.isRemotePtvOn = isOn;
    }

    /**
     * Does nothing before the remote view exists. Otherwise it marks the remote video as stopped
     * and hidden, shows the stopped overlay, and schedules the tile to be hidden after the delay
     * unless a show cancels it first.
     */
    public void setRemoteVideoStopped() {
        if (remoteVideoView == null) {
            return;
        }
        isRemotePreviewEnabled = false;
        isRemotePreviewStopped = true;
        remoteVideoView.showVideoStopped(true);
        disabledRemotePreviewWithDelay();
    }

    //Getters
    public TextureView getLocalPreviewTextureView() {
        // Dereferences the local preview without a check, so it needs togglePreview to have
        // created that view first.
        return localPreviewVideoView.getTextureView();
    }

    public SurfaceHolder getRemoteSurfaceHolder() {
        // Likewise needs the remote view, which togglePreview or setPTVMode creates.
        return remoteVideoView.getSurfaceView().getHolder();
    }

    public boolean getIsLocalPreviewSurfaceValid() {
        return localPreviewVideoView != null && localPreviewVideoView.getTextureView().isAvailable();
    }

    public boolean getIsRemoteSurfaceValid() {
        // True only while the remote view exists and its SurfaceHolder currently holds a valid
        // surface.
        return remoteVideoView != null && remoteVideoView.getSurfaceView().getHolder().getSurface().isValid();
    }

    public boolean getIsRemotePtvIsOn() {
        return isRemotePtvOn;
    }

    public boolean getIsRemotePreviewMaximized() {
        return isRemotePreviewMaximized;
    }

    public boolean getIsRemotePreviewStopped() {
        return isRemotePreviewStopped;
    }

    //Shows or hides the local or the remote preview, creating the views when needed.
    public void togglePreview(boolean isLocalPreview, boolean showPreview) {
        // The first call creates the remote view as a hidden tile and the local preview. The local
        // preview is hidden at once unless this very call is showing it.
        if (remoteVideoView == null) {
            initRemotePreviewVideoView(true);
            toggleRemotePreviewVisibility(false, true, 0);
        }
        if (localPreviewVideoView == null) {
            initLocalPreviewVideoView();
            if (!isLocalPreview || !showPreview) {
                toggleLocalPreviewVisibility(false, 0);
            }
        }
        // Hides the local preview's timer on every call, whichever preview is toggled.
        localPreviewVideoView.toggleTimer(false);
        if (!isLocalPreview) {
            isRemotePreviewEnabled = showPreview;
            if (showPreview) {
                remoteVideoView.hideFadeAnimation(true);
                cancelDisabledRemotePreviewWithDelay();
                isRemotePreviewStopped = false;
                remoteVideoView.showVideoStopped(false);
                // In dynamic mode, showing during a fade to PTT mode only stops that fade.
                // Otherwise the tile is re-placed in its corner, and if it is mid-slide-out or
                // still offset, it is jumped to previewWidth and slid back to 0 over 100 ms.
                if (isDynamicViews) {
                    if (isDuringAnimationRemoteToPttMode) {
                        stopAnimationRemoteToPttMode();
                    } else {
                        toggleRemotePreviewVisibility(true, !isRemotePreviewMaximized, 0);
                        synchronized (slideOutRemotePreviewLock) {
                            if (slideOutRemotePreviewAnimator != null && isDuringSlideOutRemotePreview) {
                                slideOutRemotePreviewAnimator.cancel();
                                remoteVideoView.setTranslationX(previewWidth);
                                SlideAnimation.animateSlide(remoteVideoView
                                        , 100
                                        , 0L
                                        , 0
                                        , null);
                            } else {
                                if (remoteVideoView.getTranslationX() != 0) {
                                    remoteVideoView.setTranslationX(previewWidth);
                                    SlideAnimation.animateSlide(remoteVideoView
                                            , 100
                                            , 0L
                                            , 0
                                            , null);
                                }
                            }
                        }
                        remoteVideoView.setClickable(true);
                    }
                } else {
                    toggleRemotePreviewVisibility(true, false, 150);
                }
            } else {
                // Hiding in dynamic mode acts only while toggling is enabled. A small tile that is
                // not growing slides out toward the getStopAnimationTranslationX target. A
                // maximized or growing view shrinks instead, and since isRemotePreviewEnabled is
                // now false, the scale-down then slides it out too.
                if (isDynamicViews) {
                    if (enabledToggleRemote) {
                        if (!isRemotePreviewMaximized && !inRemotePreviewMaximizedAnimation) {
                            float stopAnimationTranslationX = (getStopAnimationTranslationX());
                            Animator animator = SlideAnimation.animateSlide(remoteVideoView
                                    , 100
                                    , 0L
                                    , stopAnimationTranslationX
                                    , remotePreviewSlideOutAnimatorListener);
                            slideOutRemotePreviewAnimator = animator;
                        } else {
                            animateRemoteScaleDown();
                        }
                    }

                } else {
                    // In non-dynamic mode, hiding resizes the view to a tile and scales it to zero
                    // over 150 ms.
                    toggleRemotePreviewVisibility(false, true, 150);
                }
            }

        } else {

            // Hiding the local preview shrinks the flip button and slides the preview past the
            // start edge by its width plus 50 pixels, which is negative in a left-to-right layout.
            // Showing scales it back in, except that after the first dynamic show it instead
            // slides back to 0 and the button's scale is restored with zero duration.
            isLocalPreviewEnabled = showPreview;
            if (!showPreview) {
                ScaleViewAnimation.animateScale(changeCameraButton, 150, 0, 0, 0, null);
                SlideAnimation.animateSlide(localPreviewVideoView
                        , 100
                        , 0L
                        , getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? previewWidth + 50 : -previewWidth - 50
                        , null);
            } else {
                if (!isDynamicViews) {
                    toggleLocalPreviewVisibility(true, 150);
                } else {
                    if (!isLocalPreviewAlreadyEnabled) {
                        toggleLocalPreviewVisibility(true, 150);
                        isLocalPreviewAlreadyEnabled = true;
                    } else {
                        ScaleViewAnimation.animateScale(changeCameraButton, 0, 50, 1, 1, null);
                        SlideAnimation.animateSlide(localPreviewVideoView
                                , 100
                                , 0L
                                , 0
                                , null);
                    }
                }
            }
        }
    }

    /**
     * Used only when views are created or resized. Changing it does not refit views already on
     * screen until one of those paths runs again.
     */
    public void setVideoDimensions(Size videoDimensions) {
        this.videoDimensions = videoDimensions;
    }

    private boolean isRtlLayout() {
        return OrientationHelper.isRtlLayout(getContext());
    }

    /**
     * Public way to shrink a maximized remote view. It does nothing unless toggling is enabled.
     */
    public void minimizeRemotePreview() {
        if (enabledToggleRemote) {
            animateRemoteScaleDown();
            if (videoPtvViewListener != null) {
                videoPtvViewListener.startRemotePreviewMinimized();
            }
        }
    }

    /**
     * Snaps the remote view to a tile with no animation, offset by previewWidth like
     * remotePreviewToDefaultSize. It hides the toggle button and shows the stroke. The enabled and
     * stopped flags are left unchanged.
     */
    public void hideRemotePreview() {
        if (remoteVideoView == null) {
            return;
        }
        Size calculateFillVideoSize = calculateFillVideoSize(previewWidth, previewHeight);
        remoteVideoView.setSurfaceViewSize(calculateFillVideoSize.getWidth()
                , calculateFillVideoSize.getHeight(), 0, false);
        remoteVideoView.getSurfaceView().setTranslationX(previewWidth - calculateFillVideoSize.getWidth());

        if (toggleRemotePreviewButton != null) {
            toggleRemotePreviewButton.setVisibility(GONE);
        }
        isRemotePreviewMaximized = false;
        remoteVideoView.getLayoutParams().width = previewWidth;
        remoteVideoView.getLayoutParams().height = previewHeight;
        remoteVideoView.requestLayout();
        remoteVideoView.setScaleX(1f);
        remoteVideoView.setScaleY(1f);
        remoteVideoView.setPivotX(isRtlLayout() ? 0 : previewWidth);
        remoteVideoView.setPivotY(previewHeight);
        remoteVideoView.updateTextStopMargin(false);
        remoteVideoView.setTranslationX(previewWidth);
        remoteVideoView.showWhiteStroke();
        remoteVideoView.setClickable(true);
    }

    /**
     * Cancels the delayed hide, clears the size and visibility flags, and removes every child,
     * nulling its reference, so the next togglePreview or setPTVMode rebuilds them from scratch.
     * ptvMode, isRemotePreviewStopped, enabledToggleRemote, ptvPosition and the listener keep
     * their values.
     */
    public void reset() {
        cancelDisabledRemotePreviewWithDelay();
        isRemotePreviewMaximized = false;
        inRemotePreviewMaximizedAnimation = false;
        isLocalPreviewEnabled = false;
        isRemotePreviewEnabled = false;
        isDynamicViews = false;
        isLocalPreviewAlreadyEnabled = false;

        synchronized (this) {
            if (localPreviewVideoView != null) {
                removeView(localPreviewVideoView);
                // The toggle button is removed inside the same guarded block as the local preview.
                removeView(toggleRemotePreviewButton);
                localPreviewVideoView.removeAllViews();
                localPreviewVideoView = null;
                toggleRemotePreviewButton = null;
            }
        }

        if (remoteVideoView != null) {
            removeView(remoteVideoView);
            remoteVideoView = null;
        }
        if (changeCameraButton != null) {
            removeView(changeCameraButton);
            changeCameraButton = null;
        }
    }

    /**
     * Passes the timer toggle on only when the local preview currently exists, under the same
     * monitor that reset uses while removing it.
     */
    public void toggleTimer(boolean show) {
        synchronized (this) {
            if (localPreviewVideoView != null) {
                localPreviewVideoView.toggleTimer(show);
            }
        }
    }

    /**
     * Callbacks to the owner. The boolean in the surface and click callbacks is true for the local
     * texture and false for the remote surface.
     */
    public interface VideoPtvViewListener {
        void endRemotePreviewMinimized();

        void onChangeCameraClicked();

        void onPreviewClicked(boolean isLocalPreview);

        void onSurfaceCreated(boolean isLocalPreview);

        void onSurfaceDestroyed(boolean isLocalPreview);

        void saveRemotePtvPosition(RemotePtvPositionOptions position);

        void startRemotePreviewMaximized();

        void startRemotePreviewMinimized();
    }

    /**
     * Lets the user drag the small remote tile and snaps it to the quadrant corner where it was
     * released, saving that corner. Taps that stay within the touch slop are turned into clicks.
     * In PTV mode every event is consumed without effect.
     */
    private final class MoveByTouchListener implements OnTouchListener {

        RelativeLayout.LayoutParams remotePreviewVideoViewParams;
        float dX, dY;
        float moveToX, moveToY;
        float downRawX, downRawY;
        boolean isDragging;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (ptvMode) {
                return true;
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the offset between the view's position and the finger at touch-down,
                    // so moves keep the same grab point instead of jumping the view's corner to
                    // the finger.
                    dX = view.getX() - motionEvent.getRawX();
                    dY = view.getY() - motionEvent.getRawY();
                    downRawX = motionEvent.getRawX();
                    downRawY = motionEvent.getRawY();
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // A touch that never moved past the touch slop is a tap.
                    if (!isDragging) {
                        if (view.isClickable()) {
                            view.performClick();
                        }
                        break;
                    }
                    //place view on closest corner of local parent
                    final int rootWidth = VideoPttView.this.getWidth() / 2;
                    final int rootHeight = VideoPttView.this.getHeight() / 2;

                    remotePreviewVideoViewParams = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();

                    remotePreviewVideoViewParams.removeRule(ALIGN_PARENT_TOP);
                    remotePreviewVideoViewParams.removeRule(ALIGN_PARENT_BOTTOM);
                    remotePreviewVideoViewParams.removeRule(ALIGN_PARENT_START);
                    remotePreviewVideoViewParams.removeRule(ALIGN_PARENT_END);

                    RemotePtvPositionOptions place;


                    // For example, in a 1080x1920 container the midlines are 540 and 960. A tile
                    // released at x = 600, y = 1000 lands bottom-right and is moved to container
                    // size minus tile size on each axis.
                    if (view.getX() <= rootWidth && view.getY() <= rootHeight) {
                        // top left
                        moveToX = 0;
                        moveToY = 0;

                        remotePreviewVideoViewParams.addRule(ALIGN_PARENT_TOP);
                        remotePreviewVideoViewParams.addRule(ALIGN_PARENT_START);
                        // The options are layout-relative, so the physical left corners map to End
                        // options in a right-to-left layout.
                        if (isRtlLayout()) {
                            place = RemotePtvPositionOptions.TopEnd;
                        } else {
                            place = RemotePtvPositionOptions.TopStart;
                        }
                    } else if (view.getX() >= rootWidth && view.getY() >= rootHeight) {
                        // bottom right
                        moveToX = VideoPttView.this.getWidth() - view.getWidth();
                        moveToY = VideoPttView.this.getHeight() - view.getHeight();

                        remotePreviewVideoViewParams.addRule(ALIGN_PARENT_BOTTOM);
                        remotePreviewVideoViewParams.addRule(ALIGN_PARENT_END);
                        if (isRtlLayout()) {
                            place = RemotePtvPositionOptions.BottomStart;
                        } else {
                            place = RemotePtvPositionOptions.BottomEnd;
                        }
                    } else if (view.getX() <= rootWidth && view.getY() >= rootHeight) {
                        // bottom left
                        moveToX = 0;
                        moveToY = VideoPttView.this.getHeight() - view.getHeight();

                        remotePreviewVideoViewParams.addRule(ALIGN_PARENT_BOTTOM);
                        remotePreviewVideoViewParams.addRule(ALIGN_PARENT_START);
                        if (isRtlLayout()) {
                            place = RemotePtvPositionOptions.BottomEnd;
                        } else {
                            place = RemotePtvPositionOptions.BottomStart;
                        }
                    } else if (view.getX() >= rootWidth && view.getY() <= rootHeight) {
                        // top right
                        moveToX = VideoPttView.this.getWidth() - view.getWidth();
                        moveToY = 0;

                        remotePreviewVideoViewParams.addRule(ALIGN_PARENT_TOP);
                        remotePreviewVideoViewParams.addRule(ALIGN_PARENT_END);
                        if (isRtlLayout()) {
                            place = RemotePtvPositionOptions.TopStart;
                        } else {
                            place = RemotePtvPositionOptions.TopEnd;
                        }
                    } else {
                        place = null;
                    }

                    remoteVideoView.animate().x(moveToX).y(moveToY)
                            .setDuration(0)
                            .start();
                    // Updating ptvPosition means the next show through
                    // toggleRemotePreviewVisibility restores this corner, and the listener is
                    // given it to store.
                    ptvPosition = place;
                    saveRemoteVideoLastPlace(place);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!isDragging) {
                        // Movement is treated as a drag only once the finger moves past the
                        // platform's scaled touch slop on either axis, measured from the
                        // touch-down point.
                        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        isDragging = Math.abs(motionEvent.getRawX() - downRawX) > touchSlop
                                || Math.abs(motionEvent.getRawY() - downRawY) > touchSlop;
                    }
                    if (isDragging) {
                        remoteVideoView.animate().x(motionEvent.getRawX() + dX).y(motionEvent.getRawY() + dY)
                                .setDuration(0)
                                .start();
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the whole gesture coming to this listener, which is why
            // taps are delivered by the performClick call above.
            return true;
        }
    }

}
