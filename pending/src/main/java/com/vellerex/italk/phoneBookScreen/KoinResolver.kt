package com.vellerex.italk.phoneBookScreen

import android.content.ComponentCallbacks
import injection.GlobalKoin
import playback.PlaybackController
import qualifier.Qualifier
import resolution.KoinParameters

/**
 * Looks up a PlaybackController by key, qualifier and parameters in the registry tied to
 * component. The result may be null.
 */
class KoinResolver(
    private val component: ComponentCallbacks,
    private val key: String,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any?)?,
) : () -> PlaybackController? {
    override operator fun invoke(): PlaybackController? {
        val scope = GlobalKoin.getKoin(component).registry
        val kClass = PlaybackController::class

         return scope.resolve(KoinParameters(key, kClass, qualifier, parameters))
    }
}
