/*
 * Seekbar preference that tints its track and thumb with a theme color and keeps a percent sign on
 * its value label. On each bind, the lazily resolved ThemeColorsHelper supplies the tint as a
 * SRC_ATOP filter, and a TextWatcher kept in the label's tag re-appends "%" and replaces any
 * watcher from an earlier bind. On large screens the label also gets end padding of 45% of the
 * display width.
 */
package com.vellerex.italk.settingsScreen.views

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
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
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.preference.PreferenceViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier
import z9.ViewUtils

class CustomSeekbar(
    context: Context
) : SeekBarPreference(context), KoinComponent {

    /**
     * Resolved on first access in onBindViewHolder and reused afterwards, so Koin is queried once
     * per preference.
     */
    private val settingsLazy: Lazy<ThemeColorsHelper> = lazy(
        KoinLazyValue(
            component = this,
            name = "",
            qualifier = null,
            parameters = null
        )
    )

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The seekbar may be absent, hence the nullable cast and the safe calls below; the value
        // label is cast as required.
        val seekbar = holder.findViewById(R.id.seekbar) as SeekBar?
        val seekBarValue = holder.findViewById(R.id.seekbar_value) as TextView

        val ctx = context
        val tint = settingsLazy.value.getThemeColor(ctx)
        // Both branches use SRC_ATOP, so the tint replaces color only where the drawable already
        // has pixels; API 29 and up goes through the blend-mode compat helper.
        val filter: ColorFilter?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            filter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tint, BlendModeCompat.SRC_ATOP)
        } else {
            val porterMode: PorterDuff.Mode? = PorterDuff.Mode.SRC_ATOP
            filter =
                porterMode?.let { PorterDuffColorFilter(tint, it) }
        }
        // The watcher only sees later edits, so text already present at bind time gets its "%"
        // here.
        if (!seekBarValue.text.contains("%")) {
            seekBarValue.append("%")
        }
        (seekBarValue.getTag(R.id.seekbar_value) as? TextWatcher)?.let {
            // The tag, keyed by the label's own id, holds the watcher from the previous bind;
            // removing it first keeps one watcher per label when views are rebound.
            seekBarValue.removeTextChangedListener(it)
        }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Appending fires this callback again, but that nested pass finds "%" and stops.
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
        }
        seekBarValue.addTextChangedListener(watcher)
        seekBarValue.setTag(R.id.seekbar_value, watcher)
        seekbar?.progressDrawable?.colorFilter = filter
        seekbar?.thumb?.colorFilter = filter

        if (ViewUtils.isLargeScreen(context.resources)) {
            // Integer math truncates: a 1080 px wide display gives 1080 * 45 / 100 = 486 px, and
            // 1001 px gives 450.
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
    ) : Function0<ThemeColorsHelper> {
        override fun invoke(): ThemeColorsHelper {
            return component.getKoin().get(ThemeColorsHelper::class, qualifier)
        }
    }
}
