package x8

import android.view.View
import androidx.navigation.findNavController
import com.vellerex.italk.R
import com.vellerex.italk.groupEditingScreen.EditGroupActivity

/** The group screen's buttons; n: 0 back, 1 add users (to the users' list; there, the picked users join, back to the members). */
class GroupEditClickListener(private val owner: EditGroupActivity, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            0 -> owner.onBackPressed()
            1 -> {
                val pages = owner.findNavController(R.id.nav_host_fragment_content_edit_group)
                if (pages.currentDestination?.id == R.id.phoneBookAddContactsToEditGroup) {
                    owner.contactsViewModel.addSelectedMembers()
                    pages.popBackStack()
                } else {
                    pages.navigate(R.id.phoneBookAddContactsToEditGroup)
                }
            }
        }
    }
}
