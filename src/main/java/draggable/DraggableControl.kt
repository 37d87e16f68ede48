/*
 * Moves the tile by shifting its ConstraintLayout margins while the finger moves, once the finger
 * has gone past the touch slop. A gesture that never passes the slop ends in performClick. lastX,
 * lastY and dragging carry state between the events of one gesture, and ACTION_DOWN resets them.
 * The listener hears when a drag starts, each step of it, and the lift that ends it.
 */
package draggable

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/** A tile that the user drags over its ConstraintLayout parent (its margins follow the finger) or taps. */
open class DraggableControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface Listener {
        fun onDragStarted(draggableControl: DraggableControl)
        fun onViewDragged(draggableControl: DraggableControl)
        /** The finger is lifted after a drag. */
        fun onPreviewTapped(draggableControl: DraggableControl)
    }

    private var listener: Listener? = null
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    init {
        isClickable = true
    }

    fun setDraggableControlListener(listener: Listener?) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // rawX and rawY are screen coordinates, so the deltas stay correct while the view
                // itself moves under the finger.
                val dx = (event.rawX - lastX).toInt()
                val dy = (event.rawY - lastY).toInt()
                // Moves are ignored until the summed distance reaches the slop, and lastX and
                // lastY stay at the down point meanwhile. With a slop of 16 px, dx 5 and dy 8 give
                // 13, so the gesture can still end as a click.
                if (!dragging && abs(dx) + abs(dy) < ViewConfiguration.get(context).scaledTouchSlop) return true
                if (!dragging) {
                    dragging = true
                    listener?.onDragStarted(this)
                }
                (layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    // Each axis adds the delta to one margin and takes it from the opposite one.
                    // For example, dy 10 adds 10 to topMargin and removes 10 from bottomMargin.
                    it.topMargin += dy
                    it.bottomMargin -= dy
                    it.marginStart += dx
                    it.marginEnd -= dx
                    // Assigning layoutParams back requests a new layout, so the changed margins
                    // take effect.
                    layoutParams = it
                }
                // The truncated deltas are added instead of taking the new raw position. Any
                // fraction lost by toInt stays in the next move's delta. For example, raw moves of
                // 0.6 and then 0.6 give dx 0 and then 1.
                lastX += dx
                lastY += dy
                listener?.onViewDragged(this)
            }
            // After a drag, lifting the finger goes to the listener instead of clicking.
            MotionEvent.ACTION_UP -> if (dragging) listener?.onPreviewTapped(this) else performClick()
        }
        return true
    }
}
