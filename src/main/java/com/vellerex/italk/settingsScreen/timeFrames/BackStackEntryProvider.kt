package com.vellerex.italk.settingsScreen.timeFrames

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * Lambda from [TimeFramesFragment] that resolves the view model store owner
 * for the captured [entryId] on the navigation controller of [fragment].
 */
internal class BackStackEntryProvider(
    // Fragment whose navigation controller is looked up.
    private val fragment: Fragment,
    // Destination id passed to the navigation controller.
    private val entryId: Int,
) : Function0<Any?> {

    /**
     * The navigation controller is looked up on every call, not at construction, so the fragment
     * must have one by the time this runs.
     */
    override fun invoke(): Any? =
        fragment.findNavController().getViewModelStoreOwner(entryId)
}
