/*
 * Fetches ThemeColorsHelper on each call from the Koin instance reached through the callbacks,
 * matching the optional qualifier, which may be null; Koin throws when no definition matches.
 */
package com.vellerex.italk.phoneBookScreen

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoin

import org.koin.core.qualifier.Qualifier

class DependencyProvider6(
    val callbacks: ComponentCallbacks,
    val name: String,
    val qualifier: Qualifier?,
    val params: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = callbacks.getKoin()
        return resolver.get(ThemeColorsHelper::class, qualifier)
    }
}
