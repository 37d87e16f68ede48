package search

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellerex.italk.R
import n9.ContactRepository

/**
 * The application search's rows: a contact's name (a tap picks him, a long press opens his screen) and
 * his info button. A row of
 * a contact not yet resolved asks the listener to resolve him; one that is not in the contacts stays
 * disabled.
 */
class SearchResultsAdapter(private val listener: Listener, private val contacts: ContactRepository) :
    RecyclerView.Adapter<SearchResultsAdapter.Row>() {

    private val rows = ArrayList<SearchData>()
    private val ptvChecked = HashMap<String, Boolean>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<SearchData>) {
        rows.clear()
        rows.addAll(list)
        notifyDataSetChanged()
    }

    /** More of the history, after what shows. */
    fun addLastHistoryItems(list: List<SearchData>) {
        val start = rows.size
        rows.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Whether the contact was found in the contacts. */
    fun setPtvChecked(contactId: String?, checked: Boolean) {
        ptvChecked[contactId ?: return] = checked
        rows.indexOfFirst { it.contactId == contactId }.takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.search_result_row, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val row = rows[position]
        val checked = ptvChecked[row.contactId]
        // asked after the list's layout, which the answer changes
        if (checked == null) holder.itemView.post { listener.onResolveContact(row.contactId) }
        holder.name.text = contacts.getContact(row.contactId)?.displayName ?: row.displayName
        holder.itemView.isEnabled = checked != false
        holder.itemView.setOnClickListener { listener.onContactClicked(row.contactId) }
        holder.itemView.setOnLongClickListener { listener.onOpenContact(row.contactId).let { true } }
        holder.info.setOnClickListener { (it.context as? ContactActions)?.onShowContactInfo(row.contactId) }
    }

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.searchResultName)!!
        val info: View = view.findViewById(R.id.searchResultInfo)!!
    }

    interface Listener {
        fun onOpenContact(contactId: String?)
        fun onContactClicked(contactId: String?)
        fun onResolveContact(contactId: String?)
        fun onLoadMore()
    }

    /** What the screen does for a row's buttons. */
    interface ContactActions {
        fun onShowContactInfo(contactId: String?)
    }
}
