/*
 * A zero-argument function that gets ContactRepository from Koin on each call, using the stored
 * callbacks.
 */
package com.vellerex.italk

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import n9.ContactRepository
import org.koin.android.ext.android.getKoin

class ResolveContactRepositoryDependency(
        private val callbacks: ComponentCallbacks,
        private val the: String?,
        private val q: org.koin.core.qualifier.Qualifier?,
        private val parameters: () -> Any?) : Lambda<Any?>(0), () -> Any? {
    /**
     * The type plus q, possibly null, selects the definition, and Koin throws when none matches.
     */
    public operator override fun invoke(): Any? =
            callbacks.getKoin().get(ContactRepository::class, q)

}
