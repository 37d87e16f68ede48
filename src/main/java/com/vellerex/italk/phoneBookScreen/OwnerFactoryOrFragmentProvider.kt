/*
 * Picks a ViewModel factory: the lazy owner's default factory when the owner implements
 * HasDefaultViewModelProviderFactory, else the fragment's own default factory. Reading the owner
 * forces the lazy on the first call.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OwnerFactoryOrFragmentProvider(
    val fragment: Fragment,
    val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory

}
