package extensions

import android.widget.ImageView
import utils.styleBackArrow

/** Readies a search bar's back arrow: it points the way back in either layout direction. */
fun ImageView.prepareView() = styleBackArrow()
