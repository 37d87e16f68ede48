/*
 * Supplies creation extras from the producer if one is given; otherwise reads the lazy owner,
 * initializing it on first access, and uses its defaults, or CreationExtras.Empty when the owner
 * offers none.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerExtrasProvider2(
    val producer: (() -> CreationExtras)?,
    val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        producer?.invoke() ?: (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty

}
