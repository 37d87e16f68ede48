/*
 * Resolves a ThemeColorsHelper when invoked, through the Koin instance of the Android component.
 */
package com.vellerex.italk.mapScreen

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

internal class LazyServiceInjectorG(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> ThemeColorsHelper {
    /**
     * Repeats the class-and-qualifier lookup on every call. Koin throws when no definition fits.
     */
    override fun invoke(): ThemeColorsHelper =
        injectionOf.getKoin().get(ThemeColorsHelper::class, qualifier)
}
