package com.vellerex.italk

import android.content.ComponentCallbacks
import hs.g
import kotlin.jvm.internal.Lambda
import n9.GroupManager
import uc.x9_2

class ResolveGroupManagerDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: ms.a_2?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * Each call repeats the lookup; the Any? result must be cast to GroupManager before use.
     */
    public operator override fun invoke(): Any? =
            x9_2.P(callbacks).a.c(g(the, GroupManager::class, q, parameters))

}
