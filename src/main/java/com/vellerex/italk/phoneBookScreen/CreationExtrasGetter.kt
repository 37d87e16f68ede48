/*
 * Chooses CreationExtras for view model creation: the producer's result when it gives one,
 * otherwise the default extras of a lazily obtained navigation back stack entry.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry

class CreationExtrasGetter(

    private val extrasProducer : (() -> CreationExtras?)?,
    private val backStackEntry: Lazy<NavBackStackEntry>

) : () -> CreationExtras
{
    override operator fun invoke(): CreationExtras {
        var extras: CreationExtras?
        if(extrasProducer !=null){
            extras = extrasProducer.invoke()

            if (extras != null) {
                return extras
            }
        }

        // Reached when there is no producer or it returned null; reading value here first resolves
        // the lazy entry.
        extras = backStackEntry.value.defaultViewModelCreationExtras

      return extras
    }
}
