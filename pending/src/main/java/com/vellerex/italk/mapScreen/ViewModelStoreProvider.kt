package com.vellerex.italk.mapScreen

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import sc.ownerOf

/** Provides the view model store of the lazily resolved store owner. */
internal class ViewModelStoreProvider(
    private val holder: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    /**
     * ownerOf(holder) is evaluated on each call rather than at construction.
     */
    override fun invoke(): ViewModelStore =
        ownerOf(holder).viewModelStore
}
