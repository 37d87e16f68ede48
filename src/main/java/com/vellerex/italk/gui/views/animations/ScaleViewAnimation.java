package com.vellerex.italk.gui.views.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * This class is responsible for scaling a view from desired initial size to
 * desired ending size over short period.
 */
public class ScaleViewAnimation extends Animation {
	private final String TAG = ScaleViewAnimation.class.getSimpleName();

	private View targetView;
	private boolean isScaleUp; // if to scale up (true) or down (false).

	private int targetWidth; // target width of view
	private int targetHeight; // target height of view
	private int startWidth; // start width of view
	private int startHeight; // start height of view
	private int deltaWidth; // delta between target and start width
	private int deltaHeight; // delta between target and start height

	private AnimationListener animationListener;

	/**
	 * Constructor
	 * 
	 * @param targetView
	 * @param isScaleUp
	 * @param targetWidth
	 * @param targetHeight
	 * @param animationListener
	 */
	public ScaleViewAnimation(final View targetView, boolean isScaleUp,
			int targetWidth, int targetHeight,
			AnimationListener animationListener) {
		// save view instance
		this.targetView = targetView;

		// set target width & height
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;

		// save animation listener
		this.animationListener = animationListener;

		this.isScaleUp = isScaleUp; // set animation direction

		// get the starting size
		startWidth = targetView.getMeasuredWidth();
		// The start size is the measured size at construction time, so the view must already be
		// measured. An unmeasured view reports 0 and grows from nothing.
		startHeight = targetView.getMeasuredHeight();

		// delta between target and start size
		deltaWidth = (targetWidth - startWidth);
		// The deltas are negative when shrinking. Math.ceil then rounds toward zero: a delta of
		// -100 at t=0.333 gives -33.3, which becomes -33.
		deltaHeight = (targetHeight - startHeight);

		setInterpolator(new DecelerateInterpolator(1.2f));
		// Scale-down runs 50 ms late, so it lasts 200 ms in total against 150 ms for scale-up.
		setStartOffset(isScaleUp ? 0 : 50); // on scale down we want a bit of
											// delay
		setDuration(150);

		// This internal listener does the end-of-animation resize. Calling setAnimationListener
		// again would replace it, so callers pass their listener to the constructor, which
		// forwards to it.
		setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// dispatch event to registered animation listener if any.
				if (animationListener != null)
					animationListener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// change size to fit all place available (-1) if scaling up,
				// or target size if scaling down
				if (isScaleUp) {
					// Scaling up ends at MATCH_PARENT, not at targetWidth/targetHeight. The target
					// size only shapes the frames in between.
					targetView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					targetView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					targetView.getLayoutParams().width = ScaleViewAnimation.this.targetWidth;
					targetView.getLayoutParams().height = ScaleViewAnimation.this.targetHeight;
				}

				targetView.requestLayout();

				// dispatch event to registered animation listener if any.
				if (animationListener != null)
					animationListener.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// dispatch event to registered animation listener if any.
				if (animationListener != null)
					animationListener.onAnimationRepeat(animation);
			}

		});
	}

	/**
	 * The last frame (interpolatedTime 1) is skipped here. The final size is set in onAnimationEnd
	 * instead, so the last step is decided by the scale direction, not by the delta.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// if animation ended ignore.
		if (interpolatedTime == 1)
			return;

		// adjust width and height
		targetView.getLayoutParams().width = startWidth
				+ (int) Math.ceil(deltaWidth * interpolatedTime);
		targetView.getLayoutParams().height = startHeight
				+ (int) Math.ceil(deltaHeight * interpolatedTime);

		// request layout for view
		targetView.requestLayout();

	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}

	/**
	 * This changes the View scaleX/scaleY properties, not its layout params, so the layout size
	 * stays the same. scaleX and scaleY are end values; the animation starts from the current
	 * scale.
	 */
	public static void animateScale(View v, long duration, long delay,
			float scaleX, float scaleY, Animator.AnimatorListener animatorListener) {
		ObjectAnimator animationX = ObjectAnimator.ofFloat(v, "scaleX", scaleX);
		ObjectAnimator animationY = ObjectAnimator.ofFloat(v, "scaleY", scaleY);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animationX).with(animationY);
		animatorSet.setInterpolator(new DecelerateInterpolator(1.2f));
		animatorSet.setStartDelay(delay);
		animatorSet.setDuration(duration);

		if (animatorListener != null) {
			animatorSet.addListener(animatorListener);
		}

		animatorSet.start();
	}
}
