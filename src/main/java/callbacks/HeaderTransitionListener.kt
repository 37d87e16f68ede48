package callbacks

import android.view.View
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import com.vellerex.italk.R
import com.vellerex.italk.ptv.MainVideoScreen

/** Once MainVideoScreen's header has slid up out of view, it is hidden (expanding shows it again). */
class HeaderTransitionListener(private val owner: MainVideoScreen) : TransitionListenerAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        owner.view?.findViewById<View>(R.id.header_container)?.visibility = View.INVISIBLE
    }
}
