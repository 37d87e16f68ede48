package com.vellerex.italk.mapScreen

import aa.ThemeColorsHelper
import android.content.ComponentCallbacks
import hs.KoinParameters
import ms.Qualifier
import uc.GlobalKoin

/**
 * Lazy resolver for ThemeColorsHelper: each invoke asks GlobalKoin for injectionOf's container and
 * forwards scope id, qualifier and parameters unchanged; no instance is kept here.
 */
internal class LazyServiceInjectorG(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> ThemeColorsHelper {
    override fun invoke(): ThemeColorsHelper =
        GlobalKoin
            .koinOf(
                injectionOf,
            )
            .stringStringContext
            .get(
                parameters = KoinParameters(
                    scopeId2,
                    ThemeColorsHelper::class,
                    qualifier,
                    parameters,
                ),
            )
}
