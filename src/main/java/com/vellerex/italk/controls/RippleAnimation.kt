/*
 * Draws a looping ripple: rippleCount circle views in a RelativeLayout, each growing from
 * startScale to maxScale while fading out. The starts are staggered duration/rippleCount apart.
 * The constructors set defaults that XML attributes can override. The child views and animators
 * are built lazily on the first startAnimation and rebuilt when the border mode changes. The
 * initialized and running flags keep repeated start and stop calls harmless. Every RippleView
 * draws with the one shared ripplePaint.
 */
package com.vellerex.italk.controls

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.vellerex.italk.R
import androidx.core.content.ContextCompat

class RippleAnimation : RelativeLayout
{
    private var rippleColor: Int = 0
    private var duration: Int = 0
    private var rippleCount: Int = 0
    private var maxScale: Float = 0.0f
    private var startScale: Float = 0.0f
    // Stagger between ripple starts, in ms, set in createRipples.
    private var delay: Int = 0
    // 0 draws filled circles; 1 draws outlines only.
    private var mode: Int = 0

    private var ripplePaint: Paint = Paint()
    // Becomes true once createRipples has built the views and animators.
    private var initialized: Boolean = false
    private var animatorSet: AnimatorSet? = null
    // Holds three animators per ripple: scale X, scale Y and alpha.
    private var animators: ArrayList<Animator>? = null
    private var running: Boolean = false
    private var rippleLayoutParams: RelativeLayout.LayoutParams? = null
    private val rippleViews = ArrayList<RippleView>()
    
    // Defaults are set first so readAttributes can fall back to them.
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    {
        rippleColor = ContextCompat.getColor(getContext(), R.color.system_green)
        duration = 3000
        rippleCount = 6
        maxScale = 6.0f
        startScale = 0.85f
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        rippleColor = ContextCompat.getColor(getContext(), R.color.system_green)
        duration = 3000
        rippleCount = 6
        maxScale = 6.0f
        startScale = 0.85f
        readAttributes(context, attrs)
    }

    // With no attributes, the defaults stand and mode stays 0.
    constructor(context: Context) : super(context)
    {
        rippleColor = ContextCompat.getColor(getContext(), R.color.system_green)
        duration = 3000
        rippleCount = 6
        maxScale = 6.0f
        startScale = 0.85f
    }

    private fun createRipples()
    {
        // Clears any earlier ripples so a rebuild does not stack a second set.
        removeAllViews()
        rippleViews.clear()
        // Integer division: 3000 / 6 = 500, so ripple i starts at 500*i ms, that is 0, 500 and so
        // on up to 2500.
        delay = duration / rippleCount

        // A fresh Paint is made here, so a colour set with setRippleColor reaches the drawing only
        // after this runs.
        ripplePaint = Paint()
        ripplePaint.isAntiAlias = true

        if (mode == 0)
        {
            ripplePaint.style = Paint.Style.FILL
        }
        else
        {
            ripplePaint.style = Paint.Style.STROKE
        }

        ripplePaint.color = rippleColor
        rippleLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // -1 is RelativeLayout.TRUE, so every ripple is centred.
        rippleLayoutParams!!.addRule(RelativeLayout.CENTER_IN_PARENT, -1)

        animatorSet = AnimatorSet()
        // AnimatorSet passes its duration and interpolator down to every child animator, so all
        // ripples share one cycle length.
        animatorSet!!.duration = duration.toLong()
        animatorSet!!.interpolator = AccelerateDecelerateInterpolator()
        animators = ArrayList<Animator>()

        for (i in 0 until rippleCount)
        {
            val rippleView = RippleView(getContext())
            rippleView.scaleX = startScale
            rippleView.scaleY = startScale
            // All ripples share one MATCH_PARENT params object and overlap exactly.
            addView(rippleView, rippleLayoutParams)
            rippleViews.add(rippleView)
            val scaleXAnimator = ObjectAnimator.ofFloat(
                    rippleView,
                    "ScaleX",
                    startScale,
                    maxScale
            )
            // -1 is ValueAnimator.INFINITE and repeat mode 1 is RESTART, so each ripple jumps back
            // to startScale and full alpha.
            scaleXAnimator.repeatCount = -1
            scaleXAnimator.repeatMode = 1
            scaleXAnimator.startDelay = delay * i.toLong()
            animators!!.add(scaleXAnimator)
            val scaleYAnimator = ObjectAnimator.ofFloat(
                    rippleView,
                    "ScaleY",
                    startScale,
                    maxScale
            )
            scaleYAnimator.repeatCount = -1
            scaleYAnimator.repeatMode = 1
            scaleYAnimator.startDelay = delay * i.toLong()
            animators!!.add(scaleYAnimator)
            val alphaAnimator =
                    ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0.0f)
            alphaAnimator.repeatCount = -1
            alphaAnimator.repeatMode = 1
            alphaAnimator.startDelay = delay * i.toLong()
            animators!!.add(alphaAnimator)
        }

        // The ripples play together, and only each animator's startDelay staggers them.
        animatorSet!!.playTogether(animators)
        initialized = true
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?)
    {
        // In the layout editor the constructor defaults are kept.
        if (isInEditMode)
        {
            return
        }

        if (attrs != null)
        {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleAnimation)
            // Attributes are read by styleable index. Colour falls back to the constructor value
            // and the rest fall back to literal defaults.
            rippleColor = typedArray.getColor(0, rippleColor)
            duration = typedArray.getInt(1, 3000)
            rippleCount = typedArray.getInt(2, 6)
            maxScale = typedArray.getFloat(3, 6.0f)
            mode = typedArray.getInt(5, 0)
            startScale = typedArray.getFloat(4, 0.85f)
            typedArray.recycle()
        }
    }

    fun startAnimation()
    {
        if (!initialized)
        {
            // Ripple views start INVISIBLE and are only shown below, on the first start.
            createRipples()
        }

        if (!running)
        {
            for (view in rippleViews)
            {
                view.visibility = View.VISIBLE
            }

            if (animatorSet != null)
            {
                animatorSet!!.start()
            }

            running = true
        }
    }

    // end() moves the animators to their end values. The views stay VISIBLE, but the alpha
    // animation ends at 0.
    fun stopAnimation()
    {
        if (!initialized)
        {
            return
        }

        if (running)
        {
            if (animatorSet != null)
            {
                animatorSet!!.end()
            }

            running = false
        }
    }

    // Returns early when the mode is unchanged. Otherwise it stops and rebuilds, leaving running
    // false, so startAnimation must be called again to resume.
    fun setRippleAnimationBorderMode(shouldBeTransparent: Boolean)
    {
        if (mode == if (shouldBeTransparent) 1 else 0)
        {
            return
        }
        else
        {
            mode = if (shouldBeTransparent) 1 else 0
            stopAnimation()
            createRipples()
        }
    }

    fun setRippleColor(color: Int)
    {
        // Only the field is updated here; createRipples copies it into the paint on the next
        // build.
        rippleColor = color
    }
    
    companion object {}
    
    // Inner class so that onDraw can read the outer ripplePaint. Each view stays hidden until
    // startAnimation.
    inner class RippleView(context: Context) : View(context)
    {
        init
        {
            this.visibility = View.INVISIBLE
        }

        protected override fun onDraw(canvas: Canvas)
        {
            // The circle fits the shorter side and is centred at (radius, radius): a 400x200 view
            // gives radius 100 at (100,100).
            val radius = Math.min(this.width, this.height) / 2
            canvas.drawCircle(
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    this@RippleAnimation.ripplePaint
            )
        }
    }
}
