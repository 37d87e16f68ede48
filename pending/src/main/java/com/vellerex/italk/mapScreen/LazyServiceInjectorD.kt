package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import hs.KoinParameters
import ms.Qualifier
import n9.MapSearchCoordinatesViewModel
import uc.GlobalKoin

/**
 * Lazy resolver for MapSearchCoordinatesViewModel. Each invoke repeats the GlobalKoin lookup for
 * injectionOf, forwarding scope id, qualifier and parameters unchanged; this class stores no
 * instance between calls.
 */
internal class LazyServiceInjectorD(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> MapSearchCoordinatesViewModel {
    override fun invoke(): MapSearchCoordinatesViewModel =
        GlobalKoin
            .koinOf(
                injectionOf,
            ).stringStringContext
            .get(
                parameters =
                    KoinParameters(
                        scopeId2,
                        MapSearchCoordinatesViewModel::class,
                        qualifier,
                        parameters,
                    ),
            )
}
