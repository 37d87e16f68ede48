package com.vellerex.italk.settingsScreen.timeFrames

import dl.LazyHolder
import m4.CreationExtras
import ql.Function0
import sc.FragmentViewModelLazies

/**
 * Lambda from [TimeFramesFragment] that supplies the creation extras.
 *
 * Returns the extras of [producer] when available, falling back to the
 * default creation extras of the owner held by [holder].
 */
internal class DefaultFactoryProvider(
    private val producer: Function0<CreationExtras?>?,
    private val holder: LazyHolder,
) : Function0<CreationExtras?> {

    /**
     * Falls back when producer is null or returns null; the owner is only resolved in that
     * fallback case.
     */
    override fun invoke(): CreationExtras? =
        producer?.invoke()
            ?: FragmentViewModelLazies.resolveOwner(holder).getDefaultViewModelCreationExtras()
}
