/*
 * Passes each call through to the given owner producer and returns whatever owner it yields,
 * without caching.
 */
package com.vellerex.italk.unifiedContactScreen

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerCast(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
