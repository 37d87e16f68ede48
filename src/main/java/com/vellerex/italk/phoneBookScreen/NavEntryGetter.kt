/*
 * Returns the back stack entry for a navigation graph id, looked up through the fragment's
 * NavController.
 */
package com.vellerex.italk.phoneBookScreen

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class NavEntryGetter(private val navVM: Fragment, private val navGraphId: Int) : () -> NavBackStackEntry {
    override operator fun invoke(): NavBackStackEntry {
        val vmIn= navVM

        // getBackStackEntry throws when that destination is not on the back stack.
        return vmIn.findNavController().getBackStackEntry(navGraphId)
    }
}
