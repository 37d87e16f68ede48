/*
 * A zero-argument function that fetches SettingsManager, imported here under the alias
 * SettingsRepository, from Koin on each call.
 */
package com.vellerex.italk

import android.content.ComponentCallbacks
import com.vellerex.italk.gui.managers.SettingsManager as SettingsRepository
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin

class ResolveSettingsRepositoryDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: org.koin.core.qualifier.Qualifier?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * The alias changes only the local name, so the Koin lookup key is SettingsManager's class
     * with q.
     */
    public operator override fun invoke(): Any? =
            callbacks.getKoin().get(SettingsRepository::class, q)

}
