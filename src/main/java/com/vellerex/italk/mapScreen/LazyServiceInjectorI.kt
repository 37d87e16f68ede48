/*
 * Resolves a PlaybackController when invoked, using the component's Koin instance.
 */
package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import managers.PlaybackController
import org.koin.android.ext.android.getKoin

internal class LazyServiceInjectorI(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> PlaybackController {
    /**
     * Looks up by class plus optional qualifier on every call. Koin throws if none matches.
     */
    override fun invoke(): PlaybackController =
        injectionOf.getKoin().get(PlaybackController::class, qualifier)
}
