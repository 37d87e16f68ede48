/*
 * Each call resolves MapSearchCoordinatesViewModel from Koin via the callbacks, as a zero-argument
 * function.
 */
package com.vellerex.italk

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import n9.MapSearchCoordinatesViewModel
import org.koin.android.ext.android.getKoin

class ResolveMapSearchCoordinatesViewModelDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: org.koin.core.qualifier.Qualifier?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * The Koin module declaration decides whether repeated calls return one shared instance or new
     * ones.
     */
    public operator override fun invoke(): Any? =
            callbacks.getKoin().get(MapSearchCoordinatesViewModel::class, q)

}
