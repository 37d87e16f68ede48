/*
 * Returns the ViewModelStore of an owner that is resolved lazily on the first call.
 */
package com.vellerex.italk.unifiedContactScreen

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerHolder: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerHolder.value.viewModelStore
    }
}
