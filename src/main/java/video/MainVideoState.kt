package video

/** The video screen's state: shown (an incoming video) for the contact, the member who sends it in a group. */
data class MainVideoState(val visible: Boolean, val contactId: String?, val otherContactId: String?)
