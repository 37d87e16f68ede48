package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import hs.KoinParameters
import i9.PermissionManager
import ms.Qualifier
import uc.GlobalKoin

/**
 * Lazy resolver for PermissionManager: every invoke asks GlobalKoin for injectionOf's container
 * and passes scope id, qualifier and parameters through unchanged; no result is cached.
 */
internal class LazyServiceInjectorA(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> PermissionManager {
    override fun invoke(): PermissionManager =
        GlobalKoin
            .koinOf(
                injectionOf,
            )
            .stringStringContext.get(
                parameters = KoinParameters(
                    scopeId2,
                    PermissionManager::class,
                    qualifier,
                    parameters,
                ),
            )
}
