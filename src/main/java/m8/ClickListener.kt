package m8

import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.vellerex.italk.R
import creategroup.CreateGroupViewModel

/**
 * A group screen's observer, for its owner; n: 2 go to the step asked for (a destination's id),
 * 3 the group's name shows in the name field, 4 the search closes when it is no longer offered.
 */
class ClickListener(private val owner: Any, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (n) {
            2 -> if (value is Int) {
                val steps = NavHostFragment.findNavController(owner as Fragment)
                if (!steps.popBackStack(value, false)) steps.navigate(value)
                ViewModelProvider(owner.requireActivity())[CreateGroupViewModel::class.java].navigation.value = null
            }
            3 -> (owner as Fragment).view?.findViewById<EditText>(R.id.editTextGroupName)?.setText(value as String?)
            4 -> if (value == false) (owner as SearchView).apply {
                setQuery("", false)
                isIconified = true
            }
        }
    }
}
