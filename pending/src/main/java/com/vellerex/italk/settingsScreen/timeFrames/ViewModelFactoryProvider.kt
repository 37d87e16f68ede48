package com.vellerex.italk.settingsScreen.timeFrames

import dl.LazyHolder
import ql.Function0
import sc.FragmentViewModelLazies

/**
 * Lambda from [TimeFramesFragment] that supplies the default view model
 * provider factory of the owner held by [holder].
 */
internal class ViewModelFactoryProvider(
    private val holder: LazyHolder,
) : Function0<Any?> {

    /**
     * Resolves the owner through holder on every call and returns its default factory unchanged.
     */
    override fun invoke(): Any? =
        FragmentViewModelLazies.resolveOwner(holder).getDefaultViewModelProviderFactory()
}
