/*
 * Resolves a PermissionsManager when invoked, from the Koin instance reached through the Android
 * component.
 */
package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import com.vellerex.italk.common.PermissionsManager
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.Qualifier

internal class LazyServiceInjectorA(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> PermissionsManager {
    /**
     * Looks up by class and optional qualifier on every call. Koin throws if no definition
     * matches.
     */
    override fun invoke(): PermissionsManager =
        injectionOf.getKoin().get(PermissionsManager::class, qualifier)
}
