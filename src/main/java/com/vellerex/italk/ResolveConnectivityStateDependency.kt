/*
 * Each call looks up ConnectivityState in Koin through the stored callbacks and returns it as a
 * zero-argument function result.
 */
package com.vellerex.italk

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import wi.ConnectivityState

class ResolveConnectivityStateDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: org.koin.core.qualifier.Qualifier?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * Whether the same or a new instance comes back is decided by the Koin module declaration.
     */
    public operator override fun invoke(): Any? =
            callbacks.getKoin().get(ConnectivityState::class, q)

}
