/*
 * A zero-argument function that resolves the views.helpers ThemeColorsHelper from the callbacks'
 * Koin instance when invoked.
 */
package com.vellerex.italk

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin

class ResolveThemeColorsHelperDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: org.koin.core.qualifier.Qualifier?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * No caching happens here, and Koin throws if ThemeColorsHelper with this q has no definition.
     */
    public operator override fun invoke(): Any? =
            callbacks.getKoin().get(ThemeColorsHelper::class, q)

}
