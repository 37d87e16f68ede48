package utils

import android.content.res.Resources

/** A tablet's screen: its shorter side is 600dp or more. */
fun Resources.isTablet(): Boolean = configuration.smallestScreenWidthDp >= 600
