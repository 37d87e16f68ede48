/*
 * Resolves a ConnectivityState when invoked, using the Koin instance of the component.
 */
package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import org.koin.android.ext.android.getKoin
import wi.ConnectivityState

internal class LazyServiceInjectorC(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> ConnectivityState {
    /**
     * Each invoke repeats the class-and-qualifier lookup. Koin throws when nothing matches.
     */
    override fun invoke(): ConnectivityState =
        injectionOf.getKoin().get(ConnectivityState::class, qualifier)
}
