/*
 * Builds the navigation requests that leave the POI form, each pairing one action id from R with
 * the arguments that action takes. The popup action carries a single boolean under "isSymbol", the
 * icons action a single string under "symbol", and the map action carries no arguments at all.
 */
package com.vellerex.italk.mapScreen.createPoi

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.vellerex.italk.R

/** The POI form's ways out in create_poi_navigation (as Safe Args writes them): the icon step and the map. */
class CreatePoiFragmentDirections private constructor() {
    /**
     * A plain holder: the action id and the bundle are returned exactly as passed in, with nothing
     * checked.
     */
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    companion object {
        fun actionCreatePoiFragmentToCreatePoiPopupDialog(isSymbol: Boolean): NavDirections =
            Action(R.id.action_createPoiFragment_to_createPoiPopupDialog, bundleOf("isSymbol" to isSymbol))

        fun actionCreatePoiFragmentToCreatePoiIconsDialog(symbol: String): NavDirections =
            Action(R.id.action_createPoiFragment_to_createPoiIconsDialog, bundleOf("symbol" to symbol))

        fun actionCreatePoiFragmentToMaMapFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_createPoiFragment_to_maMapFragment)
    }
}
