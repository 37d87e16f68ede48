/*
 * Supplies CreationExtras for building a view model, preferring the optional producer's non-null
 * result and otherwise falling back to the default extras of a lazily resolved owner.
 */
package com.vellerex.italk.unifiedContactScreen

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasOrDefaultProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerHolder: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val localExtrasProducer = extrasProducer
        if (localExtrasProducer != null) {
            val producedExtras = localExtrasProducer()
            if (producedExtras != null) {
                return producedExtras
            }
        }
        // The owner is resolved only here, after the producer gave nothing. An owner without a
        // default factory, or one with null extras, yields CreationExtras.Empty.
        val owner = ownerHolder.value
        var extras: CreationExtras? = null
        if (owner is HasDefaultViewModelProviderFactory) {
            extras = owner.defaultViewModelCreationExtras
        }
        if (extras == null) {
            extras = CreationExtras.Empty
        }
        return extras
    }
}
