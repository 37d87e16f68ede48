package com.vellerex.italk.settingsScreen.timeFrames

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Lambda from [TimeFramesFragment] that supplies the view model store of the
 * owner held by [holder].
 */
internal class ViewModelStoreProvider(
    private val holder: Lazy<ViewModelStoreOwner>,
) : Function0<Any?> {

    /**
     * Resolves the owner through holder on each call; the store is not cached here.
     */
    override fun invoke(): Any? =
        holder.value.viewModelStore
}
