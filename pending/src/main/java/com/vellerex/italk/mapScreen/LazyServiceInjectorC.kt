package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import hs.KoinParameters
import ms.Qualifier
import uc.GlobalKoin
import wi.ConnectivityState

/**
 * Lazy resolver for ConnectivityState: every call repeats the GlobalKoin lookup for injectionOf
 * with the given scope id, qualifier and parameters; nothing is cached.
 */
internal class LazyServiceInjectorC(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> ConnectivityState {
    override fun invoke(): ConnectivityState =
        GlobalKoin
            .koinOf(
                injectionOf,
            )
            .stringStringContext.get(
                parameters = KoinParameters(
                    scopeId2,
                    ConnectivityState::class,
                    qualifier,
                    parameters,
                ),
            )
}
