/*
 * Handles taps on the group details, where the members row opens the member list and the name row
 * opens the rename dialog.
 */
package x8

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.vellerex.italk.R
import com.vellerex.italk.groupEditingScreen.ChangeGroupNameDialogFragment
import com.vellerex.italk.groupEditingScreen.EditGroupDetailsFragment

/** The group details' taps; n: 0 the members open, 1 a manager renames the group. */
class EditGroupClickListener(private val owner: EditGroupDetailsFragment, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            0 -> NavHostFragment.findNavController(owner).navigate(R.id.phoneBookDisplayEditGroupMembers)
            // Only a group manager may rename, and for anyone else, or while isGroupManager has no
            // value yet, the tap does nothing.
            1 -> if (owner.detailsViewModel.isGroupManager.value == true) {
                ChangeGroupNameDialogFragment().show(owner.parentFragmentManager, null)
            }
        }
    }
}
