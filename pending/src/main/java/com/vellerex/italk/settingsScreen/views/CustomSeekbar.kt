package com.vellerex.italk.settingsScreen.views

import aa.ThemeColorsHelper
import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.SeekBarPreference
import com.vellerex.italk.R
import dl.Lazies
import dl.Lazy
import g3.BlendModeCompat
import g3.BlendModeMapper
import g3.ColorFilterFactory
import hs.KoinParameters
import js.DefaultParameters
import ms.Qualifier
import ql.Function0
import ts.KoinComponent
import x4.PreferenceViewHolder
import z9.ViewUtils

class CustomSeekbar(
    context: Context
) : SeekBarPreference(context), KoinComponent {

    /**
     * Resolved on the first read of value, which happens at the first bind, not at construction.
     */
    private val settingsLazy: Lazy<ThemeColorsHelper> = Lazies.create(
        KoinLazyValue(
            component = this,
            name = "",
            qualifier = null,
            parameters = DefaultParameters.INSTANCE
        )
    )

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val seekbar = holder.findViewById(R.id.seekbar) as SeekBar?
        val seekBarValue = holder.findViewById(R.id.seekbar_value) as TextView

        val ctx = context
        val tint = settingsLazy.value.getThemeColor(ctx)
        val filter: ColorFilter?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val blendMode: Any? = BlendModeMapper.toBlendMode(BlendModeCompat.SRC_ATOP)
            filter = blendMode?.let { ColorFilterFactory.create(tint, it) }
        } else {
            val porterMode: PorterDuff.Mode? = PorterDuff.Mode.SRC_ATOP
            filter =
                porterMode?.let { PorterDuffColorFilter(tint, it) }
        }
        // The suffix is added once at bind, and the watcher keeps it after later updates.
        // Appending inside afterTextChanged re-enters the watcher, which then stops because the
        // text contains %.
        if (!seekBarValue.text.contains("%")) {
            seekBarValue.append("%")
        }
        seekBarValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && !s.contains("%")) {
                    s.append("%")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        seekbar?.progressDrawable?.colorFilter = filter
        seekbar?.thumb?.colorFilter = filter

        if (ViewUtils.isWideLayout(context.resources)) {
            // Integer math, multiplied before dividing: a 1080 px wide display gives 486 px of end
            // padding.
            val newPaddingEnd = context.resources.displayMetrics.widthPixels * 45 / 100
            seekBarValue.setPaddingRelative(
                seekBarValue.paddingStart,
                seekBarValue.paddingTop,
                newPaddingEnd,
                seekBarValue.paddingBottom
            )
        }
    }

    private class KoinLazyValue(
        private val component: KoinComponent,
        private val name: String,
        private val qualifier: Qualifier?,
        private val parameters: Function0<*>?,
    ) : Function0<ThemeColorsHelper?> {
        override fun invoke(): ThemeColorsHelper {
            return component.getKoin().registry
                .resolve(
                    KoinParameters(
                        name,
                        ThemeColorsHelper::class,
                        qualifier,
                        parameters)
                )
        }
    }
}
