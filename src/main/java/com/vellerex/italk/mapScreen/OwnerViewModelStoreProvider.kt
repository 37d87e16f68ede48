package com.vellerex.italk.mapScreen

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Provides the view model store of the lazily resolved owner. */
internal class OwnerViewModelStoreProvider(
    private val holder: Lazy<*>,
) : () -> ViewModelStore {
    /**
     * holder is only touched when invoked, never at construction.
     */
    override fun invoke(): ViewModelStore = (holder.value as ViewModelStoreOwner).viewModelStore
}
