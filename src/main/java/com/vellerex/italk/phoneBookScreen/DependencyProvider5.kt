/*
 * Fetches FeatureFlags on each call from the Koin instance reached through the callbacks, matching
 * the optional qualifier; Koin throws when no definition matches.
 */
package com.vellerex.italk.phoneBookScreen

import aa.FeatureFlags

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoin

import org.koin.core.qualifier.Qualifier

class DependencyProvider5(
    val callbacks: ComponentCallbacks,
    val name: String,
    val qualifier: Qualifier?,
    val params: (() -> Any?)?
) : () -> Any? {
    override fun invoke(): Any? {
        val resolver = callbacks.getKoin()
        return resolver.get(FeatureFlags::class, qualifier)
    }
}
