package views

import android.content.Context
import android.util.AttributeSet
import draggable.DraggableControl

/** A video tile (the camera's preview or an incoming stream) that the user drags or taps. */
abstract class BaseVideoControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DraggableControl(context, attrs) {

    init {
        setOnClickListener { onControlTapped() }
    }

    abstract fun onControlTapped()
}
