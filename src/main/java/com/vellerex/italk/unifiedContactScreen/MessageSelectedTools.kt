/*
 * A toolbar view for selected messages inflates its own layout into itself, forwards taps on seven
 * image views to a single listener, and lets the caller tint every icon and the title with one
 * color. Each constructor calls inflateAndBind, which sets the lateinit binding, so setIconsColor
 * is usable right after construction. Taps that arrive before setListener is called are ignored,
 * because every click handler calls the listener through a null-safe call.
 */
package com.vellerex.italk.unifiedContactScreen

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.vellerex.italk.databinding.MessageSelectedToolsBinding
import z9.ViewUtils

class MessageSelectedTools : ConstraintLayout {
    private lateinit var binding : MessageSelectedToolsBinding

    constructor(context: Context) : super(context) {
        inflateAndBind(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateAndBind(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateAndBind(context)
    }

    fun inflateAndBind(context: Context){
        val inflater = LayoutInflater.from(context)
        // Passing this with attachToRoot true adds the inflated views directly as children of this
        // layout.
        binding = MessageSelectedToolsBinding.inflate(inflater, this, true)
        ViewUtils.mirrorForRtl(binding.CFBackIV)

        // Each handler reads the listener field when the tap happens, so a listener set after
        // inflation still receives clicks, and only the last one passed to setListener is called.
        binding.firstToolIV.setOnClickListener { listener?.onFirstToolClicked() }
        binding.secondToolIV.setOnClickListener { listener?.onSecondToolClicked() }
        binding.thirdToolIV.setOnClickListener { listener?.onThirdToolClicked() }
        binding.fourthToolIV.setOnClickListener { listener?.onFourthToolClicked() }
        // The back view reports through onBackClicked, which sits in the fifth slot between the
        // fourth and sixth tool callbacks.
        binding.CFBackIV.setOnClickListener { listener?.onBackClicked() }
        binding.sixthToolIV.setOnClickListener { listener?.onSixthToolClicked() }
        binding.seventhToolIV.setOnClickListener { listener?.onSeventhToolClicked() }
    }

    /**
     * The same color becomes a color filter on all seven icons and the text color of the title.
     */
    fun setIconsColor(color : Int){
        binding.firstToolIV.setColorFilter(color)
        binding.secondToolIV.setColorFilter(color)
        binding.thirdToolIV.setColorFilter(color)
        binding.fourthToolIV.setColorFilter(color)
        binding.CFBackIV.setColorFilter(color)
        binding.sixthToolIV.setColorFilter(color)
        binding.seventhToolIV.setColorFilter(color)
        binding.titleTV.setTextColor(color)
    }

    private var listener: MessageSelectedToolsListener? = null

    fun setListener(listener: MessageSelectedToolsListener) {
        this.listener = listener
    }

    interface MessageSelectedToolsListener {
        fun onFirstToolClicked()
        fun onSecondToolClicked()
        fun onThirdToolClicked()
        fun onFourthToolClicked()
        fun onBackClicked()
        fun onSixthToolClicked()
        fun onSeventhToolClicked()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
