/*
 * Chooses a view model factory at call time. Reading holder.value resolves the lazy owner on the
 * first invoke. An owner that implements only ViewModelStoreOwner makes the fragment's default
 * factory the one returned.
 */
package com.vellerex.italk.mapScreen

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Provides the owner's default factory, falling back to the fragment's. */
internal class ViewModelFactoryFallbackProvider(
    private val fragment: Fragment,
    private val holder: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        (holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}
