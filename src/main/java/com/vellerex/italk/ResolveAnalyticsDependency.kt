package com.vellerex.italk

import android.content.ComponentCallbacks
import hs.g
import kotlin.jvm.internal.Lambda
import o9.LoginStateHolder
import uc.x9_2

class ResolveAnalyticsDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: ms.a_2?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * Resolves LoginStateHolder, repeating the lookup on each call; callers cast the Any? result.
     */
    public operator override fun invoke(): Any? =
            x9_2.P(callbacks).a.c(g(the, LoginStateHolder::class, q, parameters))

}
