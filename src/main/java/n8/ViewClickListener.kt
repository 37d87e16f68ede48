package n8

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** A button's click; n: 1 the typing is done, the keyboard goes. */
class ViewClickListener(private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            1 -> (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(v.windowToken, 0)
        }
    }
}
