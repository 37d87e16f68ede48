package com.vellerex.italk.gui.views.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Opens a view downwards from no height to its wrapped height, or closes it back to nothing and
 * hides it (GONE).
 */
public class ExpandViewAnimation extends Animation {

    private static final long DURATION = 250;

    private final View targetView;
    private final int startHeight;
    private final int deltaHeight;
    private final boolean isExpand;

    private ExpandViewAnimation(View targetView, int startHeight, int targetHeight, boolean isExpand) {
        this.targetView = targetView;
        this.startHeight = startHeight;
        this.deltaHeight = targetHeight - startHeight;
        this.isExpand = isExpand;
        setDuration(DURATION);
        setInterpolator(new DecelerateInterpolator(1.2f));
    }

    /**
     * Measures the view at the parent's width, shows it from height 0 and grows it; at the end
     * its height is wrap_content again. Does nothing for a view that is already shown.
     */
    public static void expandView(View v, AnimationListener animationListener) {
        if (v == null || v.getVisibility() == View.VISIBLE) {
            return;
        }
        int parentWidth = v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : 0;
        int widthSpec = parentWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        start(v, new ExpandViewAnimation(v, 0, targetHeight, true), animationListener);
    }

    /**
     * Shrinks the view from its current height to 0 and then hides it (GONE), with its height
     * back to wrap_content. Does nothing for a view that is not shown.
     */
    public static void collapseView(View v, AnimationListener animationListener) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        start(v, new ExpandViewAnimation(v, v.getHeight(), 0, false), animationListener);
    }

    private static void start(View v, ExpandViewAnimation animation, AnimationListener animationListener) {
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        v.clearAnimation();
        v.startAnimation(animation);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        if (interpolatedTime >= 1f) {
            if (!isExpand) {
                targetView.setVisibility(View.GONE);
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = startHeight + (int) (deltaHeight * interpolatedTime);
        }
        targetView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
