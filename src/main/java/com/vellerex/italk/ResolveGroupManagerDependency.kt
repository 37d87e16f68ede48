/*
 * A zero-argument function that returns GroupManager from Koin, looked up through the stored
 * callbacks.
 */
package com.vellerex.italk

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import managers.GroupManager
import org.koin.android.ext.android.getKoin

class ResolveGroupManagerDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: org.koin.core.qualifier.Qualifier?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * A null q picks the unqualified GroupManager definition, and a missing definition makes Koin
     * throw.
     */
    public operator override fun invoke(): Any? =
            callbacks.getKoin().get(GroupManager::class, q)

}
