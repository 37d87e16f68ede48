package com.vellerex.italk.gui.views.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides a view sideways by animating its translationX.
 */
public class SlideAnimation {

    private static final long SLIDE_DURATION = 200;

    /**
     * Starts moving the view from its current translationX to translationX.
     *
     * @return the started animator, so the caller can cancel it
     */
    public static Animator animateSlide(View v, long duration, long delay, float translationX,
                                        Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", translationX);
        animator.setInterpolator(new DecelerateInterpolator(1.2f));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
        return animator;
    }

    /**
     * Slides the view out by slideValue pixels (negative slides left, for right-to-left layouts).
     */
    public static Animator slideOutToTheRight(View v, float slideValue, Animator.AnimatorListener animatorListener) {
        return animateSlide(v, SLIDE_DURATION, 0, slideValue, animatorListener);
    }

    /**
     * Slides the view back to its place (translationX 0) after delay milliseconds.
     */
    public static Animator slideInFromTheRight(View v, Animator.AnimatorListener animatorListener, long delay) {
        return animateSlide(v, SLIDE_DURATION, delay, 0, animatorListener);
    }
}
