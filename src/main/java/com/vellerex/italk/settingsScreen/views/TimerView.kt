/*
 * Circular countdown indicator that fills a wedge clockwise from the top over a given number of
 * seconds, leaving a hollow centre inside an outline ring. startTimer drives sweepAngle from 0 to
 * 360 with a linear ValueAnimator that invalidates every frame. onDraw renders into an off-screen
 * bitmap, erases the centre, and copies the bitmap to the view. onSizeChanged creates that bitmap,
 * its canvas and both bounds, so it must run before the first onDraw.
 */
package com.vellerex.italk.settingsScreen.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.vellerex.italk.R
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit

class TimerView : View {
    private lateinit var mStrokePaint: Paint

    private lateinit var mCirclePaint: Paint

    private var sweepAngle = 0f
    /**
     * Canvas angles grow clockwise from 3 o'clock, so 270 starts the wedge at 12 o'clock.
     */
    private val startAngle = 270f
    private lateinit var mTimerAnimator: ValueAnimator

    private val ringRatio = 0.5f
    /**
     * Pixels, used both as the outline width and as the outer inset, so the stroke stays inside
     * the view edges.
     */
    private val strokeWidth = 5f

    private lateinit var mCircleOuterBounds: RectF
    private lateinit var mCircleInnerBounds: RectF
    /**
     * Drawing goes to this off-screen canvas so the CLEAR eraser only wipes this view's own
     * pixels.
     */
    private lateinit var mCanvas: Canvas
    private lateinit var mBitmap: Bitmap
    private lateinit var mEraserPaint: Paint

    companion object {
        const val INITIAL_STATE = 0
    }

    constructor(context: Context) : super(context) {
        initPaints(context, null)
    }

    constructor(
        context: Context, attrs: AttributeSet?,
    ) : super(context, attrs) {
        initPaints(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        initPaints(context, attrs)
    }

    /**
     * The circle color comes from the first TimerView attribute, red by default; the outline
     * always uses R.color.system_red.
     */
    private fun initPaints(context: Context, attrs: AttributeSet?) {
        var circleColor = Color.RED
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.TimerView)
            circleColor = a.getColor(0, Color.RED)
            a.recycle()
        }
        mStrokePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = ContextCompat.getColor(context, R.color.system_red)
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@TimerView.strokeWidth
        }

        mCirclePaint = Paint().apply {
            isAntiAlias = true
            color = circleColor
        }
        mEraserPaint = Paint().apply {
            isAntiAlias = true
            color = Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    fun startTimer(seconds: Int) {
        // Cancelling first keeps a restarted timer from having two animators update sweepAngle.
        if (::mTimerAnimator.isInitialized) mTimerAnimator.cancel()
        mTimerAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = TimeUnit.SECONDS.toMillis(seconds.toLong())
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Example: 15 s into a 60 s timer the fraction is 0.25, so sweepAngle is 90
                // degrees.
                sweepAngle = 360 * it.animatedValue as Float
                invalidate()
            }
        }
        mTimerAnimator.start()
    }

    fun stopTimer() {
        // A timer that already finished is not running, so it keeps its full circle.
        if (::mTimerAnimator.isInitialized && mTimerAnimator.isRunning) {
            mTimerAnimator.cancel()
            showInitialTime()
        }
    }

    private fun showInitialTime() {
        sweepAngle = 360 * INITIAL_STATE.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Clear the canvas before each redraw
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // Draw the filled arc if visible
        if (sweepAngle > 0f) {
            // useCenter true draws a pie slice; the eraser oval then cuts its middle out, leaving
            // a ring segment.
            mCanvas.drawArc(
                mCircleOuterBounds,
                startAngle,
                sweepAngle,
                true,
                mCirclePaint
            )

            mCanvas.drawOval(mCircleInnerBounds, mEraserPaint)
        }

        // Draw the stroke ring
        mCanvas.drawOval(mCircleOuterBounds, mStrokePaint)

        canvas?.drawBitmap(mBitmap, 0f, 0f, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The bitmap is only rebuilt when the size changed, but the bounds below are recomputed on
        // every call.
        if (w != oldw || h != oldh) {
            // Recreate the bitmap and canvas for the new size
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            mBitmap.eraseColor(Color.TRANSPARENT)
            mCanvas = Canvas(mBitmap)
        }
        super.onSizeChanged(w, h, oldw, oldh)

        // Define the ring thickness as a proportion of the view size
        val viewRadius = width / 2f
        val innerPadding = (viewRadius * ringRatio)

        mCircleOuterBounds = RectF(
            strokeWidth,
            strokeWidth,
            width - strokeWidth,
            height - strokeWidth
        )

        // The inset is a quarter of the width: at 200 x 200 the outer box is (5, 5, 195, 195) and
        // the hole is (55, 55, 145, 145), a 50 px ring. Only width is used, so tall views get the
        // same inset vertically.
        mCircleInnerBounds = RectF(
            mCircleOuterBounds.left + innerPadding,
            mCircleOuterBounds.top + innerPadding,
            mCircleOuterBounds.right - innerPadding,
            mCircleOuterBounds.bottom - innerPadding
        )

        invalidate() // Redraw when size changes
    }
}
