package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import hs.KoinParameters
import ms.Qualifier
import n9.GroupManager
import uc.GlobalKoin

/**
 * Lazy resolver for GroupManager: every invoke queries GlobalKoin for injectionOf's container,
 * forwarding scope id, qualifier and parameters unchanged; no instance is kept here.
 */
internal class LazyServiceInjectorE(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> GroupManager {
    override fun invoke(): GroupManager =
        GlobalKoin
            .koinOf(
                injectionOf,
            )
            .stringStringContext
            .get(
                parameters =
                    KoinParameters(
                        scopeId2,
                        GroupManager::class,
                        qualifier,
                        parameters,
                    ),
            )
}
