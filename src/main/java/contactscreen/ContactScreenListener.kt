package contactscreen

import android.os.Bundle

/** What the contact screen's pages ask of the screen: open or call a contact, show or hide parts of the screen. */
interface ContactScreenListener {
    fun onContactSelected(contactId: String?)

    fun openContact(contactId: String?, navOps: Bundle?)

    /** Starts a call with the contact; false without a contact. */
    fun onCallContact(contactId: String?): Boolean

    fun setContactViewVisibleOverride(hidden: Boolean)

    fun setVideoButtonVisibleOverride(isVisible: Boolean)

    fun setMessagesBannerVisibleOverride(hidden: Boolean)
}
