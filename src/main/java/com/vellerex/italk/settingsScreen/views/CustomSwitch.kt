/*
 * Switch preference whose thumb and track turn the theme color when enabled and checked, and gray
 * otherwise. Each bind builds a ColorStateList from the lazily resolved ThemeColorsHelper color
 * and applies it to both drawables.
 */
package com.vellerex.italk.settingsScreen.views

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.content.Context
import android.content.res.ColorStateList
import android.widget.Switch
import androidx.preference.SwitchPreference
import com.vellerex.italk.R
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier

open class CustomSwitch(
    context: Context
) : SwitchPreference(context), KoinComponent {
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
        val switch = holder.findViewById(android.R.id.switch_widget) as Switch?
        val state = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val ctx = context
        val color = intArrayOf(
            ContextCompat.getColor(ctx, R.color.gray),
            settingsLazy.value.getThemeColor(ctx),
            ContextCompat.getColor(ctx, R.color.gray)
        )
        // ColorStateList takes the first matching row, so order matters: a disabled switch matches
        // -state_enabled and stays gray even when checked, an enabled checked one gets the theme
        // color, and the empty row catches the rest.
        val colorState = ColorStateList(state, color)
        // If the layout has no switch_widget, or a drawable is null, the safe calls skip the tint.
        switch?.thumbDrawable?.setTintList(colorState)
        switch?.trackDrawable?.setTintList(colorState)
    }

    private class KoinLazyValue(
        private val component: KoinComponent,
        private val name: String,
        private val qualifier: Qualifier?,
        private val parameters: (() -> Any?)?,
    ) : () -> ThemeColorsHelper {
        override fun invoke(): ThemeColorsHelper {
            return component.getKoin().get(ThemeColorsHelper::class, qualifier)
        }
    }
}
