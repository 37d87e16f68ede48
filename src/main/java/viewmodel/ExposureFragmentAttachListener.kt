package viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.pelberen.sdk.common.Logger

/** Notes each page that attaches inside the POI exposure step. */
class ExposureFragmentAttachListener : FragmentOnAttachListener {
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        Logger.debug("SelectExposuresFragment", "attached " + fragment.javaClass.simpleName)
    }
}
