/*
 * Base container for in-app notification banners. It reads size and elevation from the
 * SnackbarLayout style attributes, fades its inner container in and out, and passes layout
 * changes, window attach and detach, and dismiss requests to listeners set by its owner.
 * Subclasses inflate their own content, which must include a view with id relativeLayoutContainer,
 * and must call super.onFinishInflate so that the fade methods can find it.
 */
package com.vellerex.italk.gui.views.widgets.inAppNotifications;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.vellerex.italk.R;

public class InAppNotificationLayout extends LinearLayout {

    /**
     * This is the package's own interface, separate from View.OnAttachStateChangeListener; it adds
     * onDismiss, which subclasses fire when the user cancels the banner.
     */
    interface OnAttachStateChangeListener {
        void onViewAttachedToWindow(View v);

        void onViewDetachedFromWindow(View v);

        void onDismiss();
    }

    interface OnLayoutChangeListener {
        void onLayoutChange(View view, int left, int top, int right, int bottom);
    }

    private RelativeLayout relativeLayoutContainer;

    private int mMaxWidth;
    private int mMaxInlineActionWidth;

    private OnLayoutChangeListener mOnLayoutChangeListener;
    protected OnAttachStateChangeListener mOnAttachStateChangeListener;

    public InAppNotificationLayout(Context context) {
        this(context, null);
    }

    public InAppNotificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When an attribute is absent the stored widths fall back to -1, and elevation is applied
        // only when its attribute is present.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SnackbarLayout);
        // indices into SnackbarLayout: 0 max width, 7 max inline action width, 6 elevation
        mMaxWidth = a.getDimensionPixelSize(0, -1);
        mMaxInlineActionWidth = a.getDimensionPixelSize(7, -1);
        if (a.hasValue(6)) {
            ViewCompat.setElevation(this, a.getDimensionPixelSize(6, 0));
        }
        // The TypedArray must be recycled after reading so the framework can reuse it.
        a.recycle();
        // Being clickable, the banner consumes touches instead of letting them pass to views
        // behind it.
        setClickable(true);
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener onLayoutChangeListener) {
        mOnLayoutChangeListener = onLayoutChangeListener;
    }

    public void setOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        mOnAttachStateChangeListener = listener;
    }

    public void animateChildrenIn(int delay, int duration) {
        // Setting alpha first makes every fade start from a known value even if an earlier
        // animation was cut short; the container must already have been found in onFinishInflate.
        ViewCompat.setAlpha(relativeLayoutContainer, 0f);
        ViewCompat.animate(relativeLayoutContainer).alpha(1f).setDuration(duration).setStartDelay(delay).start();
    }

    public void animateChildrenOut(int delay, int duration) {
        ViewCompat.setAlpha(relativeLayoutContainer, 1f);
        ViewCompat.animate(relativeLayoutContainer).alpha(0f).setDuration(duration).setStartDelay(delay).start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        relativeLayoutContainer = findViewById(R.id.relativeLayoutContainer);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The listener hears only about layout passes in which this view's bounds changed.
        if (changed && mOnLayoutChangeListener != null) {
            mOnLayoutChangeListener.onLayoutChange(this, l, t, r, b);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOnAttachStateChangeListener != null) {
            mOnAttachStateChangeListener.onViewAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mOnAttachStateChangeListener != null) {
            mOnAttachStateChangeListener.onViewDetachedFromWindow(this);
        }
    }

}
