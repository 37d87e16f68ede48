/*
 * Supplies ViewModel creation extras: the producer's result when a producer is given, otherwise
 * the host activity's defaults, which need the fragment attached.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasOrFragmentProvider3(
    val producer: (() -> CreationExtras)?,
    val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = producer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras

}
