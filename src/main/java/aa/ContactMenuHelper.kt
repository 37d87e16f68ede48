/*
 * Builds and shows a popup menu for one contact, choosing which items appear from the contact's
 * mute and pin state, the chat setting and the current focus mode contact. Each chosen item goes
 * to the address book, the settings or the hosting screen. The caller's Listener then rebuilds its
 * lists or refreshes that one contact. show does nothing when the view, the context or the id is
 * null, or when the SDK knows no contact with that id.
 */
package aa

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.PopupMenu
import ba.AccountViewModel
import com.vellerex.italk.R
import com.vellerex.italk.gui.managers.AddressBookManager_
import com.vellerex.italk.gui.managers.ApplicationDataManager_
import com.vellerex.italk.gui.managers.SettingsManager_
import com.vellerex.italk.gui.views.listeners.GlobalActionsListener

/** A contact's menu on the home screen, as the Java home's: text, mute, pin, focus mode, more info. */
object ContactMenuHelper {
    interface Listener {
        /** The pins or the focus changed: the lists are built again. */
        fun refreshLists()
        /** The contact's mute changed. */
        fun onContactUpdated(contactId: String?)
        fun onCallLogFilterChanged(contactId: String?)
    }

    fun show(view: View?, id: String?, context: Context?, listener: Listener, viewModel: AccountViewModel) {
        if (view == null || context == null || id == null) return
        val contact = viewModel.sdk.contactsService.getContact(id) ?: return
        val addressBook = AddressBookManager_.getInstance_(context)
        val settings = SettingsManager_.getInstance_(context)
        // The popup is themed with talkMenuStyle by wrapping the context, not by styling the
        // anchor view.
        val popup = PopupMenu(ContextThemeWrapper(context, R.style.talkMenuStyle), view)
        popup.menuInflater.inflate(R.menu.ptt_home_contact_menu, popup.menu)
        popup.menu.findItem(R.id.textContact).isVisible = ApplicationDataManager_.getInstance_(context).isEnabledChat
        popup.menu.findItem(R.id.muteContact).isVisible = !contact.isMute
        popup.menu.findItem(R.id.unMuteContact).isVisible = contact.isMute
        popup.menu.findItem(R.id.pinContact).isVisible = !contact.isPinned
        popup.menu.findItem(R.id.unpinnedContact).isVisible = contact.isPinned
        // Focus mode is hidden for a muted contact and for the contact that already has the focus.
        popup.menu.findItem(R.id.focusMode).isVisible = !(contact.isMute || id == settings.focusModeContactId)
        // Each branch returns true, so every click counts as handled, even an item id that no
        // branch matches.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Both items open the talk activity; the flag is true only for text. Nothing opens
                // if the context is not a GlobalActionsListener.
                R.id.textContact, R.id.moreInfo ->
                    (context as? GlobalActionsListener)?.openTalkActivity(id, item.itemId == R.id.textContact, "")
                R.id.muteContact, R.id.unMuteContact -> {
                    // The mute item stores true and the unmute item false, so one branch serves
                    // both.
                    addressBook.setMute(id, item.itemId == R.id.muteContact)
                    listener.onContactUpdated(id)
                }
                R.id.pinContact, R.id.unpinnedContact -> {
                    if (item.itemId == R.id.pinContact) addressBook.pinnedContact(id) else addressBook.unpinnedContact(id)
                    listener.refreshLists()
                }
                R.id.focusMode -> {
                    // Setting the id replaces any earlier focus contact.
                    settings.focusModeContactId = id
                    listener.refreshLists()
                }
            }
            true
        }
        popup.show()
    }
}
