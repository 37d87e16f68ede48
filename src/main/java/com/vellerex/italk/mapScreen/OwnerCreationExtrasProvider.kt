package com.vellerex.italk.mapScreen

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

/** Provides creation extras, falling back to those of the lazily resolved owner. */
internal class OwnerCreationExtrasProvider(
    private val extrasProvider: (() -> CreationExtras?)?,
    private val holder: Lazy<*>,
) : () -> CreationExtras {
    /**
     * A missing extrasProvider and one that returns null both fall back to the owner's default
     * extras.
     */
    override fun invoke(): CreationExtras =
        extrasProvider?.invoke()
            ?: (holder.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
}
