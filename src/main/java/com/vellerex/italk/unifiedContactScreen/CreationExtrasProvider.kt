/*
 * Returns the optional producer's CreationExtras when they are non-null, and otherwise the default
 * extras of a lazily resolved navigation back stack entry.
 */
package com.vellerex.italk.unifiedContactScreen

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerHolder: Lazy<NavBackStackEntry>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val localExtrasProducer = extrasProducer
        if (localExtrasProducer != null) {
            val extras = localExtrasProducer()
            if (extras != null) {
                return extras
            }
        }
        // The back stack entry is resolved on the first read of the Lazy, not when this object is
        // built.
        return ownerHolder.value
            .defaultViewModelCreationExtras
    }
}
