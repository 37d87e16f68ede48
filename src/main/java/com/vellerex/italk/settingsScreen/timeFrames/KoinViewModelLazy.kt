package com.vellerex.italk.settingsScreen.timeFrames

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

/**
 * Lazily resolves a [ThemeColorsHelper] from the Koin instance belonging to
 * [callbacks], using the captured [name], [qualifier] and [parameters].
 */
class KoinViewModelLazy(
    private val callbacks: ComponentCallbacks,
    private val name: String,
    private val qualifier: Qualifier?,
    private val parameters: Function0<*>?,
) : Function0<ThemeColorsHelper> {

    /**
     * Each call performs a fresh lookup with the same name, qualifier and parameters; any caching
     * has to come from the Lazy that wraps this lambda.
     */
    override fun invoke(): ThemeColorsHelper {
        return callbacks.getKoin().get(ThemeColorsHelper::class, qualifier)
    }
}
