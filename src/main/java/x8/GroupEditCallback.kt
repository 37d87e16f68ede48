package x8

import com.vellerex.italk.groupEditingScreen.EditGroupActivity

/** A tap on the notice of a contact who talks opens the contact, from the group's screen. */
class GroupEditCallback(private val owner: EditGroupActivity) : (String) -> Unit {
    override fun invoke(contactId: String) = owner.openContact(contactId, null)
}
