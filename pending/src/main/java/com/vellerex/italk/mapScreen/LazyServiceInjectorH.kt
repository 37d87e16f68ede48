/*
 * Resolves a MapRepository when invoked, through the GlobalKoin context tied to the given
 * component.
 */
package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import b9.MapRepository
import hs.KoinParameters
import ms.Qualifier
import uc.GlobalKoin

internal class LazyServiceInjectorH(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> MapRepository {
    /**
     * All four inputs travel in one KoinParameters, with MapRepository::class as the requested
     * type, to get on stringStringContext. No result is cached, so every invoke performs a fresh
     * lookup.
     */
    override fun invoke(): MapRepository =
        GlobalKoin
            .koinOf(
                injectionOf,
            )
            .stringStringContext
            .get(
                parameters =
                    KoinParameters(
                        scopeId2,
                        MapRepository::class,
                        qualifier,
                        parameters,
                    ),
            )
}
