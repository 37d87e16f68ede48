/*
 * A RelativeLayout that, once startRippleAnimation is called, runs an endless linear 0..1 animator
 * whose value drives onDraw, so each frame redraws RIPPLE_COUNT filled circles behind the
 * children. The animator field is also the running flag: onDraw draws nothing while it is null,
 * and stopRippleAnimation, also called on detach, cancels and clears it.
 */
package com.vellerex.italk.gui.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Container that draws rings growing from its centre and fading out behind its children, while
 * started (a home tile's contact who is talking).
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION_MS = 1800;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips its own onDraw unless this flag is cleared, so without this line the
        // rings would never be drawn.
        setWillNotDraw(false);
        ripplePaint.setStyle(Paint.Style.FILL);
    }

    public void startRippleAnimation() {
        // A second start while running is ignored, so only one animator ever updates progress.
        if (animator != null) {
            return;
        }
        // The colour is read at each start, so a theme colour change shows from the next start.
        ripplePaint.setColor(ThemeColorsHelper.getPrimaryColor(getContext()));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The largest ring fits the shorter side: a 200x100 view gives maxRadius 50.
        float maxRadius = Math.min(cx, cy);
        // The rings start a third of a period apart; each grows from half to full radius.
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // At progress 0.5 the three rings sit at 0.5, 0.833 and 0.167 (1.167 wrapped by % 1),
            // so each is at a different stage of its growth.
            float p = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls from 120 to 0 as the ring grows; at p = 0.5 it is 60 and the radius is
            // 0.75 of maxRadius.
            ripplePaint.setAlpha((int) (120 * (1f - p)));
            canvas.drawCircle(cx, cy, maxRadius * (0.5f + 0.5f * p), ripplePaint);
        }
    }
}
