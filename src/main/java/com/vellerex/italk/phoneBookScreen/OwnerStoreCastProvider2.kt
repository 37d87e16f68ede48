/*
 * Calls the producer afresh on every invocation and returns its owner without caching it.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreCastProvider2(
    val producer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer()

}
