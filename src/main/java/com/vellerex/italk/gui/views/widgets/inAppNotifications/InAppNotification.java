package com.vellerex.italk.gui.views.widgets.inAppNotifications;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A snackbar-like banner shown at the top of a screen: make() wraps an inflated
 * InAppNotificationLayout, show() adds it to the nearest suitable parent and fades its content
 * in, and it removes itself after the given duration (in milliseconds) or, for a negative
 * duration, only when dismissed (by the caller or by the layout's cancel button).
 */
public class InAppNotification {

    private static final int ANIMATION_DURATION = 250;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewGroup targetParent;
    private final InAppNotificationLayout view;
    private final int duration;
    private boolean shown;

    private final Runnable dismissRunnable = this::dismiss;

    private final Runnable removeRunnable = this::removeFromParent;

    private InAppNotification(ViewGroup parent, InAppNotificationLayout view, int duration) {
        this.targetParent = parent;
        this.view = view;
        this.duration = duration;
    }

    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * @param view     any view of the screen; the notification goes into its nearest coordinator
     *                 layout, or else the content frame above it
     * @param duration display time in milliseconds; negative to stay until dismissed
     */
    public static InAppNotification make(View view, InAppNotificationLayout layout, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new InAppNotification(parent, layout, duration);
    }

    /**
     * The nearest CoordinatorLayout walking up from view, or else the window's content frame
     * (android.R.id.content), or else the outermost FrameLayout found.
     */
    public static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            Object parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        handler.removeCallbacks(removeRunnable);
        view.setOnAttachStateChangeListener(new InAppNotificationLayout.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(dismissRunnable);
            }

            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        if (view.getParent() == null) {
            targetParent.addView(view, topLayoutParams(view.getLayoutParams()));
        }
        view.animateChildrenIn(0, ANIMATION_DURATION);
        if (duration >= 0) {
            handler.postDelayed(dismissRunnable, duration);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (!shown) {
            return;
        }
        shown = false;
        view.animateChildrenOut(0, ANIMATION_DURATION);
        handler.postDelayed(removeRunnable, ANIMATION_DURATION);
    }

    public boolean isShownOrQueued() {
        return shown;
    }

    private ViewGroup.LayoutParams topLayoutParams(ViewGroup.LayoutParams source) {
        int width = source != null ? source.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = source != null ? source.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (targetParent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(width, height);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            return params;
        }
        return new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
}
