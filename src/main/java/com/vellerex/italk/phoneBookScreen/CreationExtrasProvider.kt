/*
 * Chooses CreationExtras for view model creation: the producer's result when it gives one,
 * otherwise the host activity's default extras.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(

    private val extrasProducer : (() -> CreationExtras?)?,
    private val delegate: Fragment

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
        val fragment = delegate

       // Reached when there is no producer or it returned null; requireActivity throws if the
       // fragment is not attached to an activity.
       extras = fragment.requireActivity().defaultViewModelCreationExtras

        return extras
    }
}
