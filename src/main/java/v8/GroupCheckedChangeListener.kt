package v8

import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.vellerex.italk.groupEditingScreen.EditGroupDetailsFragment
import creategroup.CreateGroupViewModel

/** The "only managers may talk" switch of a group's screen; n: 0 a new group's, 1 an edited group's (told to the server). */
class GroupCheckedChangeListener(private val owner: Fragment, private val n: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (n) {
            0 -> ViewModelProvider(owner.requireActivity())[CreateGroupViewModel::class.java].checkedState.value = isChecked
            1 -> (owner as EditGroupDetailsFragment).detailsViewModel.setBroadcastOnly(isChecked)
        }
    }
}
