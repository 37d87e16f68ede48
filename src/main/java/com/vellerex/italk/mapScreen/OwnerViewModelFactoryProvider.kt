package com.vellerex.italk.mapScreen

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

/** Provides the default view model factory of the lazily resolved owner. */
internal class OwnerViewModelFactoryProvider(
    private val holder: Lazy<*>,
) : () -> ViewModelProvider.Factory {
    /**
     * The factory is fetched from the owner on every call; none is stored.
     */
    override fun invoke(): ViewModelProvider.Factory = (holder.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
}
