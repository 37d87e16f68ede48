/*
 * Shows a scrollable list of contacts whose content and tap behaviour follow the screen mode
 * passed in the fragment's arguments. The list shares its state with the hosting activity through
 * an activity-scoped view model. onCreateView reads the mode, picks the view-model class and, when
 * a group id is given, loads that group's members into the model once. onViewCreated then fills
 * the list and filters it again whenever the search text or the member map changes. The adapter
 * reads the same model to draw the ticks and hands taps and long presses back to the fragment.
 */
package com.vellerex.italk.phoneBookScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.MucAffiliation
import com.vellerex.italk.R
import com.vellerex.italk.groupEditingScreen.EditGroupActivity
import com.vellerex.italk.utils.helpers.PhoneBookListFragmentMode
import creategroup.CreateGroupViewModel
import n9.ContactRepository
import org.koin.android.ext.android.inject
import search.SearchQueryViewModel
import x8.ChangeGroupNameViewModel

/**
 * The contacts, in a screen mode: the users to tick for a new group (CreateGroup) or to join a group
 * (EditGroupMembers), a group's members (GroupMembers: a tap opens one, a long press lets a manager
 * make him a manager or remove him), or everyone, a tap picking one. The screen's search narrows the
 * list by name.
 */
class EntitiesListFragment : Fragment() {
    private val contacts: ContactRepository by inject()
    private var mode: PhoneBookListFragmentMode? = null
    private lateinit var model: SearchQueryViewModel
    private val rows = Rows()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing or unknown mode stays null, which falls to the else branches: the plain search
        // model, the list of all users and groups, and taps sent as search events.
        mode = arguments?.getSerializable(SCREEN_MODE) as? PhoneBookListFragmentMode
        // The provider is scoped to the activity, so every fragment of that activity gets the same
        // instance with the same query and picks. Both chosen classes are SearchQueryViewModel
        // subtypes, since the result is stored as one.
        model = ViewModelProvider(requireActivity())[when (mode) {
            PhoneBookListFragmentMode.CreateGroup -> CreateGroupViewModel::class.java
            PhoneBookListFragmentMode.GroupMembers, PhoneBookListFragmentMode.EditGroupMembers -> ChangeGroupNameViewModel::class.java
            else -> SearchQueryViewModel::class.java
        }]
        arguments?.getString(GROUP_ID)?.let { groupId ->
            (model as? ChangeGroupNameViewModel)?.takeIf { it.groupIdLive.value == null }?.let {
                it.groupIdLive.value = groupId
                it.groupMembers.value = contacts.sdk.contactsService.getGroupMembers(groupId)
            }
        }
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = rows
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The first fill runs at once. LiveData also calls each observer with its current value
        // once the view starts, so refresh can run again right after; it rebuilds the rows from
        // scratch each time, so a repeat changes nothing.
        refresh()
        model.searchQuery.observe(viewLifecycleOwner) { refresh() }
        // A change of picks alters only the ticks, not which rows exist, so redrawing is enough
        // and no new filtering is needed.
        model.selectedContacts.observe(viewLifecycleOwner) { rows.notifyDataSetChanged() }
        (model as? ChangeGroupNameViewModel)?.groupMembers?.observe(viewLifecycleOwner) { refresh() }
    }

    /**
     * Only the two picking modes show tick rows and toggle a contact on tap.
     */
    private fun isPicking() = mode == PhoneBookListFragmentMode.CreateGroup || mode == PhoneBookListFragmentMode.EditGroupMembers

    /** The mode's contacts whose name holds the search. */
    private fun refresh() {
        // The map is empty outside the member modes and before the members load. Its keys are
        // contact ids, which the `!in members` test below relies on.
        val members = (model as? ChangeGroupNameViewModel)?.groupMembers?.value.orEmpty()
        val me = contacts.getMyContact()?.id
        // EditGroupMembers offers only users who are not yet in the group: with members a and b
        // and users a, b and c, only c remains. Only the member list is sorted by name; the others
        // keep the repository's order, with users before groups in the all-contacts list.
        val all: List<Contact> = when (mode) {
            PhoneBookListFragmentMode.GroupMembers -> members.values.sortedBy { it.displayName }
            PhoneBookListFragmentMode.CreateGroup -> contacts.getUsers()
            PhoneBookListFragmentMode.EditGroupMembers -> contacts.getUsers().filter { it.id !in members }
            else -> contacts.getUsers() + contacts.getGroups()
        }
        val query = model.searchQuery.value.orEmpty()
        // Your own contact is hidden in every mode except the member list, where you appear among
        // the members. The name test is a case-insensitive substring match, so an empty query
        // keeps every row, and a contact without a name matches only an empty query.
        rows.contacts = all.filter { it.id != me || mode == PhoneBookListFragmentMode.GroupMembers }
            .filter { it.displayName.orEmpty().contains(query, ignoreCase = true) }
        rows.notifyDataSetChanged()
    }

    private fun onTap(contact: Contact) {
        when {
            isPicking() -> {
                // Toggles the id: a second tap on a picked contact removes it again. Assigning a
                // new collection, rather than changing the old one in place, is what fires the
                // selectedContacts observer that redraws the ticks.
                val picked = model.selectedContacts.value.orEmpty()
                model.selectedContacts.value = if (contact.id in picked) picked - contact.id else picked + contact.id
            }
            // The cast holds because member mode chose ChangeGroupNameViewModel in onCreateView.
            mode == PhoneBookListFragmentMode.GroupMembers -> (model as ChangeGroupNameViewModel).contactInfo.value = contact.id
            else -> model.searchEvent.value = contact.id
        }
    }

    /** A group's manager holds a member: make him a manager (or not), or remove him from the group. */
    private fun onHold(contact: Contact, row: View): Boolean {
        // Returning false leaves the long press unhandled. So nothing happens outside member mode,
        // outside EditGroupActivity, or when the user is not a manager; a null manager flag counts
        // as not a manager.
        if (mode != PhoneBookListFragmentMode.GroupMembers) return false
        val editor = activity as? EditGroupActivity ?: return false
        val group = model as ChangeGroupNameViewModel
        if (group.isGroupManager.value != true) return false
        val manager = contact.mucAffiliation == MucAffiliation.admin
        PopupMenu(requireContext(), row).apply {
            // The click listener tells the two items apart by identity. The first item toggles the
            // role against the contact's current affiliation: an admin gets remove_manager, which
            // calls changeToAdmin(id, false).
            val managing = menu.add(if (manager) R.string.remove_manager else R.string.make_manager)
            menu.add(R.string.remove_from_group)
            setOnMenuItemClickListener { item ->
                if (item == managing) editor.changeToAdmin(contact.id, !manager) else group.removeMember(contact.id)
                true
            }
            show()
        }
        return true
    }

    private inner class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var contacts: List<Contact> = emptyList()

        override fun getItemCount() = contacts.size

        /**
         * The row layout follows the mode: a check row when picking, plain text otherwise. Both
         * platform layouts are TextViews, and the cast in onBindViewHolder relies on that.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (isPicking()) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1,
                parent, false
            )
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val contact = contacts[position]
            val row = holder.itemView as TextView
            row.text = contact.displayName
            (row as? CheckedTextView)?.isChecked = contact.id in model.selectedContacts.value.orEmpty()
            row.setOnClickListener { onTap(contact) }
            row.setOnLongClickListener { onHold(contact, it) }
        }
    }

    companion object {
        /**
         * These are the bundle keys newInstance writes; onCreateView reads the mode and the group
         * id back under the same strings.
         */
        private const val SCREEN_MODE = "SCREEN MODE"
        private const val GROUP_ID = "GROUP_ID"
        private const val REMOTE_SEARCH = "REMOTE_SEARCH"
        private const val DELETE_SELECTED_USER = "DELETE_SELECTED_USER"

        fun newInstance(
            screenMode: PhoneBookListFragmentMode?, groupId: String?, remoteSearch: Boolean, deleteSelectedUser: Boolean?
        ) = EntitiesListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(SCREEN_MODE, screenMode)
                putString(GROUP_ID, groupId)
                putBoolean(REMOTE_SEARCH, remoteSearch)
                // A null flag is stored as false.
                putBoolean(DELETE_SELECTED_USER, deleteSelectedUser == true)
            }
        }
    }
}
