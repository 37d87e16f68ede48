/*
 * Returns the lazy owner's default ViewModel factory; the hard cast throws ClassCastException if
 * the owner does not implement HasDefaultViewModelProviderFactory.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerFactoryProvider(
    val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        (lazy.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory

}
