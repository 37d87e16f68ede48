package x8

import android.view.View
import androidx.lifecycle.Observer
import com.pelberen.sdk.models.contacts.Contact
import com.vellerex.italk.groupEditingScreen.EditGroupDetailsFragment

/**
 * The group details' observers; n: 0 the group (its name, who may talk), 1 whether the user manages
 * it, 2 and 3 the members' count (loading, loaded), 4 the contacts changed (the group again).
 */
class EditGroupObserver(private val owner: EditGroupDetailsFragment, private val n: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val binding = owner.binding ?: return
        when (n) {
            0 -> (value as Contact?)?.let {
                binding.contactNameTv.text = it.displayName
                owner.updateGroupIconState(it.isGroupOnlyBroadcast, !it.isGroupAdmin)
            }
            1 -> {
                binding.onlyicon.isEnabled = value == true
                binding.imageViewNameArrow.visibility = if (value == true) View.VISIBLE else View.GONE
            }
            2, 3 -> owner.updateMembersCount()
            4 -> EditGroupObserver(owner, 0).onChanged(owner.detailsViewModel.contactForEdit.value)
        }
    }
}
