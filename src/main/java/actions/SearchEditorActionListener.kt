package actions

import android.view.KeyEvent
import android.widget.TextView
import com.vellerex.italk.controls.SearchControl

/** The search field's keyboard action, for its owner; n picks what it does (2: the search is given, the keyboard goes). */
class SearchEditorActionListener(private val owner: SearchControl, private val n: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean = when (n) {
        2 -> {
            owner.hideKeyboard()
            true
        }
        else -> false
    }
}
