package utils

import android.content.res.Resources

/** A colour resource as "#RRGGBB". */
fun colorFromResource(resources: Resources, colorId: Int): String =
    String.format("#%06X", 0xFFFFFF and resources.getColor(colorId, null))
