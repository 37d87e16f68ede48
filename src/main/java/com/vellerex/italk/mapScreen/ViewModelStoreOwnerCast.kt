/*
 * Adapts an untyped provider into a ViewModelStoreOwner provider. A null or non-owner result
 * throws on each call.
 */
package com.vellerex.italk.mapScreen

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerCast(private val provider: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider() as ViewModelStoreOwner
}
