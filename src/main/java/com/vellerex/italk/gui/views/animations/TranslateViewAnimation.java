package com.vellerex.italk.gui.views.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * This class is responsible for translating (opening/hiding) view into/from
 * screen.
 */
public class TranslateViewAnimation extends Animation {
	private View targetView;

	private int targetBottomMargin; // the margin at the bottom (touching bottom
									// of the screen/parent)
	private int startBottomMargin; // the margin at the bottom (touching bottom
									// of the screen/parent)
	private int deltaBottomMargin; // delta between target and start margin

	private int targetSize; // the target size of the view
	private int startSize; // the start size of the view
	private int deltaSize; // the delta between target and start size

	private AnimationListener animationListener;

	/**
	 * Constructor
	 * 
	 * @param targetView
	 * @param bottomMargin
	 * @param size
	 * @param startOffset
	 * @param duration
	 * @param animationListener
	 */
	public TranslateViewAnimation(final View targetView, int bottomMargin,
			int size, long startOffset, long duration,
			AnimationListener animationListener) {
		// save view and params
		this.targetView = targetView;
		this.animationListener = animationListener;

		// set target margin bottom
		this.targetBottomMargin = bottomMargin;
		// The layout params must be MarginLayoutParams, or this cast throws. The start margin is
		// captured once, here.
		startBottomMargin = ((ViewGroup.MarginLayoutParams) targetView
				.getLayoutParams()).bottomMargin;
		deltaBottomMargin = (bottomMargin - startBottomMargin);

		// for scaling animation (using layout params)
		targetSize = size;
		// Only the height is animated, starting from the measured height. The width is left to the
		// layout.
		startSize = targetView.getMeasuredHeight();
		deltaSize = (size - startSize);

		// Accelerate, so the view moves slowly at first and fastest as it reaches the target
		// margin.
		setInterpolator(new AccelerateInterpolator(1.2f));
		setStartOffset(startOffset);
		setDuration(duration);

		// The end-of-animation values are set by this listener. Replacing it through
		// setAnimationListener would leave the view at the last interpolated frame.
		setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// dispatch event if any listener registered.
				if (TranslateViewAnimation.this.animationListener != null)
					TranslateViewAnimation.this.animationListener
							.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// set bottom margin to target one
				((ViewGroup.MarginLayoutParams) targetView.getLayoutParams()).bottomMargin = targetBottomMargin;

				// set target size after the animation ends
				targetView.getLayoutParams().height = targetSize;
				targetView.requestLayout();

				// dispatch event if any listener registered.
				if (TranslateViewAnimation.this.animationListener != null)
					TranslateViewAnimation.this.animationListener
							.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// dispatch event if any listener registered.
				if (TranslateViewAnimation.this.animationListener != null)
					TranslateViewAnimation.this.animationListener
							.onAnimationRepeat(animation);
			}

		});
	}

	/**
	 * The last frame is skipped; onAnimationEnd applies the exact target margin and height.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// if animation ended do nothing
		if (interpolatedTime == 1)
			return;

		// adjust bottom margin
		((ViewGroup.MarginLayoutParams) targetView.getLayoutParams()).bottomMargin = startBottomMargin
				+ (int) Math.ceil(deltaBottomMargin * interpolatedTime);

		// adjust target height
		targetView.getLayoutParams().height = startSize
				+ (int) Math.ceil(deltaSize * interpolatedTime);
		targetView.requestLayout();

	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
