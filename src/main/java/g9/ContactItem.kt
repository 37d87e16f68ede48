package g9

import com.pelberen.sdk.models.contacts.Camera
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.Group
import com.pelberen.sdk.models.contacts.User
import com.vellerex.italk.gui.models.HomeContact
import com.vellerex.italk.gui.models.UIContactType

/** A contact's tile on the home screen's lists: the Java home tile made from an SDK contact, with the states the home screen sets. */
class ContactItem(contact: Contact) : HomeContact() {
    var contactId: String?
        get() = id
        set(value) { id = value }
    /** The contact that PTT goes to. */
    var isActive = false
    /** The contact is talking to the user (the tile's ripple). */
    var isIncoming: Boolean
        get() = isTalking
        set(value) { isTalking = value }
    /** The contact's current transmission is muted. */
    var isMuted: Boolean
        get() = isTempMuted
        set(value) { setTempMute(value) }
    var isMutePtt: Boolean
        get() = isMute
        set(value) { isMute = value }

    init {
        contactId = contact.id
        displayName = contact.displayName
        shortCode = contact.shortCode
        isMutePtt = contact.isMutePtt
        isPinned = contact.isPinned
        isEnabled = true
        when (contact) {
            is User -> {
                contact.presence?.let { presence = it }
                uiContactType = UIContactType.USER
            }
            is Group -> uiContactType = UIContactType.GROUP
            is Camera -> uiContactType = UIContactType.CAMERA
        }
    }
}
