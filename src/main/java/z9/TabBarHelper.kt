package z9

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.vellerex.italk.R

/** The main screen's bottom tab bar. */
object TabBarHelper {
    /** The tab bar takes its own height again (a screen that shows the tabs calls this). */
    fun updateTabBarHeight(activity: Activity?) {
        val tabBar = activity?.findViewById<View>(R.id.bottomNavigation) ?: return
        tabBar.layoutParams = tabBar.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }
}
