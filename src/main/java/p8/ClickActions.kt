package p8

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** A settings page's clicks, by index: 7 its back arrow, back to the page before. */
class ClickActions(private val owner: Fragment, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (n == 7) owner.findNavController().popBackStack()
    }
}
