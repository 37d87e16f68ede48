/*
 * Resolves a GroupManager when invoked, from the component's Koin instance.
 */
package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import managers.GroupManager
import org.koin.android.ext.android.getKoin

internal class LazyServiceInjectorE(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> GroupManager {
    /**
     * Each call looks up by class and qualifier. Koin throws on an unmatched request.
     */
    override fun invoke(): GroupManager =
        injectionOf.getKoin().get(GroupManager::class, qualifier)
}
