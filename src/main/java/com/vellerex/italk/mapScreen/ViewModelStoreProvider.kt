package com.vellerex.italk.mapScreen

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Provides the view model store of the lazily resolved store owner. */
internal class ViewModelStoreProvider(
    private val holder: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    /**
     * holder.value is evaluated on each call rather than at construction.
     */
    override fun invoke(): ViewModelStore =
        holder.value.viewModelStore
}
