/*
 * Draws white dots over a seek bar at caller-supplied progress values, mirrored when the default
 * locale is right-to-left. setDotArray stores the values, and each onDraw pass maps every value
 * from the 0..max progress range onto the padded track width. It then draws a circle at that x,
 * centred vertically, on top of the standard seek bar.
 */
package com.vellerex.italk.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import com.vellerex.italk.R
import androidx.core.content.ContextCompat
import java.util.Locale

class DottedSeekBar constructor(context: Context, attrs: AttributeSet) : AppCompatSeekBar(context, attrs)
{
    private val dotPaint = Paint()
    private var dots = IntArray(0)
    /**
     * The radius is 0.7 times the seek bar height dimension, so each dot is 1.4 times that height
     * across.
     */
    private val dotRadius = resources.getDimension(R.dimen.audio_seek_bar_height) * 0.7f
    
    init
    {
        dotPaint.color = ContextCompat.getColor(context, android.R.color.white)
    }
    
    fun setDotArray(dotArray: IntArray)
    {
        // Only the reference is stored and no redraw is requested, so new dots show on the next
        // onDraw.
        dots = dotArray
    }
    
    override fun onDraw(canvas: Canvas)
    {
        super.onDraw(canvas)

        if (canvas == null) return

        // Integer maths, multiplied before dividing: width 1000, padding 20 each side, max 100,
        // position 25 gives 960*25/100+20 = 260, or 960*75/100+20 = 740 in RTL.
        for (position in dots)
        {
            // In RTL layouts the dots are mirrored and measured from the right padding
            val dotPlace = if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)
            {
                (width - paddingLeft - paddingRight) * (max - position) / max + paddingRight
            }
            else
            {
                (width - paddingLeft - paddingRight) * position / max + paddingLeft
            }

            // Drawn after super.onDraw so the dots sit above the track and thumb.
            canvas.drawCircle(dotPlace.toFloat(), height / 2.0f, dotRadius, dotPaint)
        }
    }
}
