/*
 * Resolves a ContactRepository when invoked, using the component's Koin instance.
 */
package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import n9.ContactRepository
import org.koin.android.ext.android.getKoin

internal class LazyServiceInjectorB(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> ContactRepository {
    /**
     * Only the class and the qualifier take part in the lookup. A missing definition makes Koin
     * throw.
     */
    override fun invoke(): ContactRepository =
        injectionOf.getKoin().get(ContactRepository::class, qualifier)
}
