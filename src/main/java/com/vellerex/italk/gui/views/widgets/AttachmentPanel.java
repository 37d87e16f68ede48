/*
 * Shows a popup panel of attachment choices (file, camera, gallery, location) over a root view and
 * forwards the chosen option to an AttachmentPanelListener. A global-layout listener on the root
 * view tracks whether the soft keyboard is open, and showAttachmentPanel uses that flag either to
 * cover the keyboard area with the panel or to float it above a bottom margin. Opening and closing
 * run a circular reveal from a point near one side edge, and the close path dismisses the popup
 * only when its animation ends. popupWindow, attachmentPanelLayout and duringCloseAnimation are
 * shared by all these steps, and each show call builds a new popup.
 */
package com.vellerex.italk.gui.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.OrientationHelper;

public class AttachmentPanel {

    private PopupWindow popupWindow;
    Context context;
    DisplayMetrics displayMetrics;
    AttachmentPanelListener listener;
    View rootView;
    int bottomMargin;
    int sideMargin;
    /**
     * Written by the layout listener in checkKeyboardIsOpen; it decides the popup style and the
     * reveal centre's y coordinate.
     */
    boolean isKeyBoardVisible;
    /**
     * Set to true when the panel opens in keyboard mode; checkKeyboardIsOpen reads it with
     * isKeyBoardVisible to close the panel once the keyboard hides.
     */
    boolean isPopupVisible;
    /**
     * Horizontal offset of the reveal centre, measured from the left edge in RTL layouts and from
     * the right edge otherwise.
     */
    int revealAnimationEndMargin;
    LinearLayout attachmentPanelLayout;
    /**
     * True while a close animation runs; every close path checks it so a second close does not
     * start another animation on the same popup.
     */
    boolean duringCloseAnimation = false;

    /**
     * Wall-clock time of the previous option tap, used by fastClick.
     */
    long lastClick = 0;

    public AttachmentPanel(Context c, DisplayMetrics dm, View parent, AttachmentPanelListener listener,
                           int bottomMargin, int sideMargin, int revealAnimationEndMargin) {
        context = c;
        displayMetrics = dm;
        this.bottomMargin = bottomMargin;
        this.sideMargin = sideMargin;
        rootView = parent;
        this.listener = listener;
        this.revealAnimationEndMargin = revealAnimationEndMargin;
        // Keyboard tracking starts here so isKeyBoardVisible is already current when
        // showAttachmentPanel is first called.
        checkKeyboardIsOpen();
    }

    /**
     * Keyboard mode: the panel gets a plain colour background and no custom layout params, its
     * height is then matched to the keyboard, and the popup is centred over the root view.
     */
    private void showPopUpOnKeyboard(boolean showAnim) {
        if (context == null || rootView == null)
            return;
        isPopupVisible = true;
        popupWindow = getPopupWindow(R.color.wb_bg_medium, null, true, showAnim);
        // Must follow getPopupWindow, which sets attachmentPanelLayout, the view the size listener
        // attaches to.
        setSizeForSoftKeyboard();
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Inflates the panel layout, wires the tap handlers and returns a full-screen popup, or null
     * if the context, root view, inflater or binding is missing. isOnKeyBoard chooses the reveal
     * centre's y: the panel's own height in keyboard mode, or the popup height minus bottomMargin
     * when floating (e.g. 1800 - 200 = 1600).
     */
    private PopupWindow getPopupWindow(int resId, RelativeLayout.LayoutParams params, final boolean isOnKeyBoard, boolean showAnim) {
        if (context == null || rootView == null)
            return null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return null;
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.attachment_panel, null, false);
        if (binding == null)
            return null;
        final View popupView = binding.getRoot();

        attachmentPanelLayout = popupView.findViewById(R.id.attachment_panel_layout_view);
        attachmentPanelLayout.setBackgroundResource(resId);
        if (params != null) {
            attachmentPanelLayout.setLayoutParams(params);
        }
        // An empty handler consumes taps on the panel itself so they do not reach the outer view's
        // handler, which would close the popup.
        attachmentPanelLayout.setOnClickListener((v) -> {
        });

        // Full-screen size lets the area around the panel receive the taps that close it.
        popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        // Shadows the rootView field: this is the popup's own outer view, not the view the popup
        // is anchored to.
        View rootView = popupView.findViewById(R.id.attachment_panel_rootView);

        // Tapping outside the panel closes it with the reverse reveal, unless a close is already
        // animating.
        rootView.setOnClickListener((v) -> {
            int margin = !isOnKeyBoard ? (popupView.getHeight() - bottomMargin) : attachmentPanelLayout.getHeight();
            if (popupWindow != null && popupWindow.isShowing() && !duringCloseAnimation) {
                showPanelWithAnimation(popupWindow.getContentView(), false, margin);
            }
        });
        if (showAnim) {
            // Waits for the first layout so the view has a real width and height for the reveal;
            // the listener removes itself so the opening animation runs only once.
            popupView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int margin = !isOnKeyBoard ? (popupView.getHeight() - bottomMargin) : attachmentPanelLayout.getHeight();
                    v.removeOnLayoutChangeListener(this);
                    showPanelWithAnimation(popupView, true, margin);
                }
            });
        }
        registerToClickListeners(attachmentPanelLayout);
        return popupWindow;
    }

    /**
     * Floating mode: the panel is pinned to the bottom with bottomMargin below it and sideMargin
     * at both ends.
     */
    private void showPopup(boolean showAnim) {

        if (context == null || rootView == null)
            return;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = bottomMargin;
        params.setMarginStart(sideMargin);
        params.setMarginEnd(sideMargin);
        popupWindow = getPopupWindow(R.drawable.attachment_panel_floating_background, params, false, showAnim);
        if (popupWindow != null)
            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Runs the circular reveal, opening when showAnim is true and closing otherwise, centred at
     * (x, margin). The radius is the view's diagonal, so the circle covers the whole view from any
     * centre inside it; a 1080 x 1920 view gives about 2202.
     */
    private void showPanelWithAnimation(View view, boolean showAnim, int margin) {
        Animator anim;

        int turnedMargin = 0;
        // With revealAnimationEndMargin 100 and width 1080, x is 100 in RTL layouts and 980
        // otherwise.
        if (OrientationHelper.isRtlLayout(context))
            turnedMargin = revealAnimationEndMargin;
        else
            turnedMargin = view.getWidth() - revealAnimationEndMargin;
        final int finalMargin = turnedMargin;
        int radius = (int) Math.hypot(view.getWidth(), view.getHeight());
        if (showAnim) {
            // Below Lollipop there is no circular reveal, so the panel just appears.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim = ViewAnimationUtils.createCircularReveal(view, finalMargin, margin, 0, radius);
                view.setVisibility(View.VISIBLE);
                anim.setDuration(600);
                anim.start();
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            // If the view is not attached to a window there is nothing to animate
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!view.isAttachedToWindow())
                    return;
            }
            // Set before the animation starts so taps or keyboard changes during the 600 ms close
            // do not start another close.
            duringCloseAnimation = true;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim = ViewAnimationUtils.createCircularReveal(view, finalMargin, margin, radius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Dismissal waits for the animation end, so the popup stays on screen
                        // while the circle shrinks.
                        if (popupWindow != null)
                            popupWindow.dismiss();
                        duringCloseAnimation = false;
                        view.setVisibility(View.INVISIBLE);
                    }
                });
                anim.setDuration(600);
                anim.start();
            } else {
                if (popupWindow != null)
                    popupWindow.dismiss();
                duringCloseAnimation = false;
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds a global-layout listener that sizes the panel to the keyboard: the visible frame height
     * and the status bar height are subtracted from the usable screen height. For example, screen
     * 2000, visible frame 0 to 1100 and status bar 60 give 2000 - 1100 - 60 = 840, so the panel
     * becomes 840 px tall.
     */
    private void setSizeForSoftKeyboard() {
        if (context == null || rootView == null)
            return;
        if (attachmentPanelLayout == null)
            return;
        attachmentPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            int screenHeight = getUsableScreenHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                heightDifference -= context.getResources().getDimensionPixelSize(resourceId);
            }
            // The 100 px floor leaves the height unchanged when the gap is too small to be a
            // keyboard.
            if (heightDifference > 100) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachmentPanelLayout.getLayoutParams();
                params.height = heightDifference;
                attachmentPanelLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * On API 17 and later returns the default display's height in pixels (0 if no window manager
     * is available); earlier versions use the root view's height. Returns 0 without a context or
     * root view.
     */
    private int getUsableScreenHeight() {
        if (context == null || rootView == null)
            return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null)
                windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;

        } else {
            return rootView.getRootView().getHeight();
        }
    }

    /**
     * On every layout pass, treats the keyboard as open when the gap below the visible frame
     * exceeds 15% of the root height. With height 2000, r.bottom 1200 gives a gap of 800 > 300, so
     * the keyboard is open; r.bottom 1950 gives 50, so it is closed.
     */
    private void checkKeyboardIsOpen() {
        if (context == null || rootView == null)
            return;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();

            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootView.getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - r.bottom;


            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened
                isKeyBoardVisible = true;
            } else {
                // keyboard is closed
                if (isPopupVisible && isKeyBoardVisible) {
                    if (popupWindow != null && popupWindow.isShowing() && !duringCloseAnimation) {
                        // isKeyBoardVisible is still true in this branch, so the centre is always
                        // the panel height, the same point a keyboard-mode panel opened from.
                        int margin = !isKeyBoardVisible ? (popupWindow.getContentView().getHeight() - bottomMargin) : attachmentPanelLayout.getHeight();
                        showPanelWithAnimation(popupWindow.getContentView(), false, margin);
                    }
                }
                // Cleared only after the close check above, which needs the previous open state.
                isKeyBoardVisible = false;
            }
        });
    }

    /**
     * Wires each of the four option views that exists to its listener callback, then closes the
     * panel; taps within a second of the previous one are dropped. Does nothing without a
     * listener.
     */
    private void registerToClickListeners(View v) {
        if (v == null || listener == null)
            return;
        FrameLayout senderFile = v.findViewById(R.id.frameLayoutAttachmentFile);
        if (senderFile != null) {
            senderFile.setOnClickListener(view -> {
                if (fastClick())
                    return;
                listener.onAttachmentFile();
                closeAttachmentPanel();
            });
        }
        FrameLayout senderPhotoCamera = v.findViewById(R.id.frameLayoutAttachmentFromCamera);
        if (senderPhotoCamera != null) {
            senderPhotoCamera.setOnClickListener(view -> {
                if (fastClick())
                    return;
                listener.onAttachmentFromCamera();
                closeAttachmentPanel();
            });
        }
        FrameLayout senderPhotoGallery = v.findViewById(R.id.frameLayoutAttachmentFromGallery);
        if (senderPhotoGallery != null) {
            senderPhotoGallery.setOnClickListener(view -> {
                if (fastClick())
                    return;
                listener.onAttachmentFromGallery();
                closeAttachmentPanel();
            });
        }
        FrameLayout senderLocation = v.findViewById(R.id.frameLayoutAttachmentLocation);
        if (senderLocation != null) {
            senderLocation.setOnClickListener(view -> {
                if (fastClick())
                    return;
                listener.onAttachmentLocation();
                closeAttachmentPanel();
            });
        }
    }

    /**
     * Records every tap, including dropped ones, so a burst of taps keeps being suppressed; taps
     * at t, t+800 and t+1600 ms let only the first through.
     */
    private boolean fastClick() {
        long prev = lastClick;
        lastClick = System.currentTimeMillis();
        return System.currentTimeMillis() - prev < 1000;
    }

    /**
     * Chooses keyboard mode or floating mode from the last keyboard state seen by the layout
     * listener.
     */
    public void showAttachmentPanel(boolean showAnim) {
        if (isKeyBoardVisible) {
            showPopUpOnKeyboard(showAnim);
        } else {
            showPopup(showAnim);
        }
    }

    /**
     * Also true during a close animation, since the popup is dismissed only when that animation
     * ends.
     */
    public boolean isAttachmentPanelShowing() {
        if (popupWindow != null && popupWindow.isShowing())
            return true;
        return false;
    }

    /**
     * Closes with the reverse reveal if the panel is showing and not already closing; the y centre
     * follows the current keyboard state, using the same choice as the opening path.
     */
    public void closeAttachmentPanel() {
        if (popupWindow != null && popupWindow.isShowing() && !duringCloseAnimation) {
            int margin = isKeyBoardVisible ? (attachmentPanelLayout.getHeight()) : (popupWindow.getContentView().getHeight() - bottomMargin);
            showPanelWithAnimation(popupWindow.getContentView(), false, margin);
        }
    }

    /**
     * Callbacks for the four panel options; each runs before the panel starts closing.
     */
    public interface AttachmentPanelListener {
        void onAttachmentFile();

        void onAttachmentFromCamera();

        void onAttachmentFromGallery();

        void onAttachmentLocation();
    }
}
