package com.vellerex.italk.settingsScreen.timeFrames

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Lambda from [TimeFramesFragment] that supplies the creation extras.
 *
 * Returns the extras of [producer] when available, falling back to the
 * default creation extras of the owner held by [holder].
 */
internal class DefaultFactoryProvider(
    private val producer: Function0<CreationExtras?>?,
    private val holder: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras?> {

    /**
     * Falls back when producer is null or returns null; the owner is only resolved in that
     * fallback case.
     */
    override fun invoke(): CreationExtras? =
        producer?.invoke()
            ?: (holder.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
}
