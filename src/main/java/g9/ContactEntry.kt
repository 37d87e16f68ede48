package g9

import com.pelberen.sdk.models.contacts.Contact

/** A contact as the messages banner shows it. */
class ContactEntry(contact: Contact) {
    val id: String? = contact.id
    val displayName: String? = contact.displayName
    val isMuted: Boolean = contact.isMutePtt
    val permission: String? = contact.permission
    val pushToAction: String? = contact.pushToAction
}
