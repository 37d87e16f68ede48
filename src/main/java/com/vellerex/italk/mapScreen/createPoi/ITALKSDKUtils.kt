package com.vellerex.italk.mapScreen.createPoi

import com.vellerex.italk.MainApplication
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper

/** The brand's colours as the app shows them. */
object ITALKSDKUtils {
    class BrandColors(val mainColor: String)

    /** The theme's colour (ThemeColorsHelper), as "#AARRGGBB". */
    val brandColors get() = BrandColors(String.format("#%08X", ThemeColorsHelper.getPrimaryColor(MainApplication.getContext())))
}
