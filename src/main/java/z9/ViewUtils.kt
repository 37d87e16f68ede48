package z9

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.pelberen.sdk.models.presence.Presence
import com.vellerex.italk.R
import com.vellerex.italk.gui.views.helpers.OrientationHelper

/** View helpers of the Kotlin screens. */
object ViewUtils {
    /** Turns an arrow or icon drawn left to right to face the other way in a right-to-left layout. */
    fun mirrorForRtl(view: View) {
        view.scaleX = if (OrientationHelper.isRtlLayout(view.context)) -1f else 1f
    }

    fun isLandscape(resources: Resources): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** A tablet-sized screen (large or bigger). */
    fun isLargeScreen(resources: Resources): Boolean =
        resources.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    /** The status bar shows the emergency colour while the user is in emergency, as the Java screens' bar does. */
    fun applyPresence(activity: Activity, presence: Presence?) {
        val window = activity.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val color = if (presence?.isEmergency == true) R.color.app_emergency else R.color.wb_bg_medium
        window.statusBarColor = ContextCompat.getColor(activity, color)
    }
}
