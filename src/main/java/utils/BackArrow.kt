package utils

import android.widget.ImageView
import z9.ViewUtils

/** A back arrow points the way back: mirrored in a right-to-left layout. */
fun ImageView.styleBackArrow() = ViewUtils.mirrorForRtl(this)
