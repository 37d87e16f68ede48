package com.vellerex.italk.mapScreen

import android.content.ComponentCallbacks
import hs.KoinParameters
import ms.Qualifier
import n9.ContactRepository
import uc.GlobalKoin

/**
 * Lazy resolver for ContactRepository: each invoke goes back to GlobalKoin for injectionOf and
 * forwards scope id, qualifier and parameters unchanged; nothing is cached.
 */
internal class LazyServiceInjectorB(
    private val injectionOf: ComponentCallbacks,
    private val scopeId2: String?,
    private val qualifier: Qualifier?,
    private val parameters: (() -> Any)?,
) : () -> ContactRepository {
    override fun invoke(): ContactRepository =
        GlobalKoin
            .koinOf(
                injectionOf,
            )
            .stringStringContext.get(
                parameters = KoinParameters(
                    scopeId2,
                    ContactRepository::class,
                    qualifier,
                    parameters,
                ),
            )
}
