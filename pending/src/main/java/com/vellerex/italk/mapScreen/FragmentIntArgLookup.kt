package com.vellerex.italk.mapScreen

import androidx.fragment.app.Fragment
import sc.fragmentArgs

/** Looks up the entry registered for [index] on the fragment. */
internal class FragmentIntArgLookup(
    private val fragment: Fragment,
    private val index: Int,
) : () -> Any? {
    /**
     * fragmentArgs is read on each call, not captured at construction.
     */
    override fun invoke(): Any? = fragment.fragmentArgs[index]
}
