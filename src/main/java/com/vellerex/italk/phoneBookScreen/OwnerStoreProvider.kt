/*
 * Returns the ViewModelStore of the lazily resolved owner, forcing the lazy on the first call.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProvider(
    val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = lazy.value.viewModelStore

}
