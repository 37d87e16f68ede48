package k9

import android.content.Context
import android.view.View
import com.pelberen.sdk.models.contacts.Contact
import com.vellerex.italk.gui.models.HomeContact
import com.vellerex.italk.gui.models.HomeItem
import com.vellerex.italk.gui.views.adapters.PttHomeAdapter
import com.vellerex.italk.gui.views.listeners.PttHomeClickListener

/** The home screen's contact grids (pinned, recent) on the Java home grid's adapter: a tap picks the contact, a long tap opens its menu, the empty tile adds a pin. */
class RecentContactsAdapter(listener: AdapterListener, context: Context) : PttHomeAdapter(ArrayList(), object : PttHomeClickListener {
    override fun onHomeContactClick(contact: HomeContact) = listener.onRecentItemClicked(contact.id)
    override fun onHomeContactLongClick(contact: HomeContact, contactView: View) = listener.onContactMenuOpened(contactView, contact.id)
    override fun onAddHomeContactClick() = listener.onSearchRequested()
}) {
    var items: ArrayList<HomeItem> = ArrayList()
        set(value) {
            field = value
            setData(value)
        }

    interface AdapterListener {
        fun onRecentItemClicked(contactId: String?)
        fun onContactMenuOpened(view: View?, id: String?)
        fun onSearchRequested()
        fun onContactSelected(contactId: String?)
        fun onContactReleased(contactId: String?)
        fun onContactLongClicked(contact: Contact?)
    }
}
