package com.vellerex.italk.mapScreen

import androidx.lifecycle.ViewModelStore
import sc.defaultOwner

/** Provides the view model store of the lazily resolved owner. */
internal class OwnerViewModelStoreProvider(
    private val holder: Lazy<*>,
) : () -> ViewModelStore {
    /**
     * holder is only touched when invoked, never at construction.
     */
    override fun invoke(): ViewModelStore = holder.defaultOwner.viewModelStore
}
