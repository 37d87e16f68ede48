/*
 * Resolves a MapService when invoked, going through GlobalKoin for the given component.
 */
package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import b9.MapService
import hs.KoinParameters
import ms.Qualifier
import uc.GlobalKoin

internal class LazyServiceInjectorF(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> MapService {
    /**
     * Bundles scope id, target class, qualifier and parameter supplier into KoinParameters and
     * passes them to get on the stringStringContext. Each invoke repeats the lookup, and nothing
     * is stored here.
     */
    override fun invoke(): MapService =
        GlobalKoin
            .koinOf(
                injectionOf,
            )
            .stringStringContext
            .get(
                parameters = KoinParameters(
                    scopeId2,
                    MapService::class,
                    qualifier,
                    parameters,
                ),
            )
}
