/*
 * Hands out the default view model factory of a navigation back stack entry, which is resolved
 * only when first needed.
 */
package com.vellerex.italk.unifiedContactScreen

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

class DefaultFactoryProvider(
    private val ownerHolder: Lazy<NavBackStackEntry>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ownerHolder.value
            .defaultViewModelProviderFactory
    }
}
