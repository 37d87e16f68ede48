package com.vellerex.italk.mapScreen

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** Provides creation extras, falling back to the owner's defaults and then to empty extras. */
internal class ViewModelExtrasFallbackProvider(
    private val extrasProvider: (() -> CreationExtras?)?,
    private val holder: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    /**
     * Tries explicit extras, then the owner's defaults; an owner without a default factory ends at
     * CreationExtras.Empty, so the result is never null.
     */
    override fun invoke(): CreationExtras =
        extrasProvider?.invoke()
            ?: (holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
