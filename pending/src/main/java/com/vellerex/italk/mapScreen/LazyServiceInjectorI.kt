package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import hs.KoinParameters
import ms.Qualifier
import n9.PlaybackController
import uc.GlobalKoin

/**
 * Lazy resolver for PlaybackController: each invoke queries GlobalKoin for injectionOf's container
 * with the given scope id, qualifier and parameters; no instance is kept between calls.
 */
internal class LazyServiceInjectorI(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> PlaybackController {
    override fun invoke(): PlaybackController =
        GlobalKoin
            .koinOf(
                injectionOf,
            )
            .stringStringContext
            .get(
                parameters = KoinParameters(
                    scopeId2,
                    PlaybackController::class,
                    qualifier,
                    parameters,
                ),
            )
}
