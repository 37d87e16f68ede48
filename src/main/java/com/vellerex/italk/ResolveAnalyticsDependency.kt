package com.vellerex.italk

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import com.vellerex.italk.gui.managers.LoginManager
import org.koin.android.ext.android.getKoin

class ResolveAnalyticsDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: org.koin.core.qualifier.Qualifier?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * Resolves LoginManager, repeating the lookup on each call; callers cast the Any? result.
     */
    public operator override fun invoke(): Any? =
            callbacks.getKoin().get(LoginManager::class, q)

}
