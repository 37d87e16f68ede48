package com.vellerex.italk.settingsScreen.timeFrames

import dl.LazyHolder
import ql.Function0
import sc.FragmentViewModelLazies

/**
 * Lambda from [TimeFramesFragment] that supplies the view model store of the
 * owner held by [holder].
 */
internal class ViewModelStoreProvider(
    private val holder: LazyHolder,
) : Function0<Any?> {

    /**
     * Resolves the owner through holder on each call; the store is not cached here.
     */
    override fun invoke(): Any? =
        FragmentViewModelLazies.resolveOwner(holder).getViewModelStore()
}
