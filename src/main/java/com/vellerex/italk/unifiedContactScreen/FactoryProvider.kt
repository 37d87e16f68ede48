/*
 * Picks a view model factory: the lazily resolved owner's default factory when it offers one, and
 * otherwise the fragment's own default factory.
 */
package com.vellerex.italk.unifiedContactScreen

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FactoryProvider(
    private val fragment: Fragment,
    private val ownerHolder: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerHolder.value
        var factory: ViewModelProvider.Factory? = null
        // An owner that does not implement HasDefaultViewModelProviderFactory sends the call
        // straight to the fragment's factory.
        if (owner is HasDefaultViewModelProviderFactory) {
            factory = owner.defaultViewModelProviderFactory
        }
        if (factory == null) {
            factory = fragment.defaultViewModelProviderFactory
        }
        return factory
    }
}
