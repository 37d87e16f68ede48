package aa

import android.content.Context
import com.vellerex.italk.R
import com.vellerex.italk.gui.views.helpers.ScreenSizeHelper

/** Which parts of the screens this device shows, from its screen size (as the Java screens decide it). */
class FeatureFlags(private val context: Context) {
    /** A small PTT handset's screen (values-small). */
    fun isSmallScreen(): Boolean = context.resources.getBoolean(R.bool.isSmallScreen)

    /** The screen is too narrow for messaging. */
    val isChatDisabled: Boolean get() = !ScreenSizeHelper.isMessagingEnabledByScreenSize(context)

    /** A PTT handset (small screen) is used with its screen off: its user is not away while the app is in the background. */
    fun isEnabled(): Boolean = isSmallScreen()

    /** A small screen too narrow for messaging: PTT only, in the shortest layouts. */
    fun isTiny(): Boolean = isSmallScreen() && isChatDisabled

    /** A small screen's plainer pages: a contact's details without the card and the secondary rows. */
    fun isSimplifiedLayout(): Boolean = isSmallScreen()

    /** The audio source and video buttons beside the PTT are left out: PTT only. */
    val hideMediaControls: Boolean get() = isTiny()
}
