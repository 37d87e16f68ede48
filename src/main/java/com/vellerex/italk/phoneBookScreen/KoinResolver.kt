/*
 * Fetches a PlaybackController from the Koin container reachable from the component, using the
 * optional qualifier.
 */
package com.vellerex.italk.phoneBookScreen

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import managers.PlaybackController
import org.koin.core.qualifier.Qualifier
class KoinResolver(
    private val component: ComponentCallbacks,
    private val key: String,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any?)?,
) : () -> PlaybackController? {
    override operator fun invoke(): PlaybackController? {
        val scope = component.getKoin()
        val kClass = PlaybackController::class

         // Koin's get throws if no definition matches the class and qualifier.
         return scope.get(kClass, qualifier)
    }
}
