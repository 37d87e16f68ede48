package com.vellerex.italk.settingsScreen.timeFrames

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Lambda from [TimeFramesFragment] that supplies the default view model
 * provider factory of the owner held by [holder].
 */
internal class ViewModelFactoryProvider(
    private val holder: Lazy<ViewModelStoreOwner>,
) : Function0<Any?> {

    /**
     * Resolves the owner through holder on every call and returns its default factory unchanged.
     */
    override fun invoke(): Any? =
        (holder.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
}
