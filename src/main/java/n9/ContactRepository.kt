package n9

import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.Group
import com.pelberen.sdk.models.contacts.User

/** The user's contacts (users, groups, cameras) as the SDK's contacts service holds them after login. */
class ContactRepository(val sdk: PelbeRenSdk) {
    fun getContact(contactId: String?): Contact? = contactId?.let { sdk.contactsService.getContact(it) }

    /** The logged-in user's own contact. */
    fun getMyContact(): User? = sdk.contactsService.myContact

    fun getUsers(): List<User> = sdk.contactsService.users

    fun getGroups(): List<Group> = sdk.contactsService.groups

    /** The contact that focus mode sends PTT to only, or null. */
    fun getFocusedContact(): Contact? = getContact(sdk.voipService.focusedContactId)

    /** The contact that PTT goes to. */
    fun getSelectedContact(): Contact? = getContact(sdk.voipService.selectedContactId)

    /** Only a group's admins may talk in a broadcast-only group. */
    fun isPttBlocked(contactId: String?): Boolean =
        (getContact(contactId) as? Group)?.let { it.isGroupOnlyBroadcast && !it.isGroupAdmin } ?: false

    /** Audio from the contact is being received now. */
    fun isReceivingAudio(contactId: String?): Boolean =
        contactId != null && sdk.activityService.getActiveTransmission(contactId)?.incomingTransmissionType
            .let { TransmissionType.isActive(it) && !TransmissionType.isVideo(it) }

    /** Mutes or unmutes the contact's chat on the server; false when the server refused or gave no answer. */
    fun setMuteChat(contactId: String, mute: Boolean): Boolean = sdk.contactsService.setMuteChat(contactId, mute)
}
