/*
 * Runs a group-editing screen whose steps are Navigation destinations inside one host. onCreate
 * reads the group id from the launching intent, fills the shared view model with the group's name,
 * broadcast flag and members, then inflates the layout and registers observers and click handlers.
 * Every destination change re-derives the title, selected-count label, add-button visibility and
 * search menu from the current destination label. Member loading and admin changes call the SDK on
 * the IO dispatcher and publish results back through the view model's LiveData, so observers
 * redraw from there.
 */
package com.vellerex.italk.groupEditingScreen

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.vellerex.italk.BaseActivity
import com.vellerex.italk.R
import com.vellerex.italk.ptv.MainVideoScreen
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.contacts.Camera
import com.pelberen.sdk.models.contacts.Group
import com.pelberen.sdk.models.contacts.MucAffiliation
import com.pelberen.sdk.models.contacts.User
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import ba.AccountViewModel
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m8.ClickListener
import n9.ContactRepository
import managers.PlaybackController
import org.koin.android.ext.android.inject
import v9.ContactNavigator
import com.vellerex.italk.databinding.ActivityEditGroupBinding
import x8.ChangeGroupNameViewModel
import x8.GroupEditCallback
import x8.GroupEditClickListener
import x8.GroupEditObserver
import java.util.ArrayList

/**
 * Acts as the ContactNavigator for its screens: openContact routes a tapped contact to its own
 * activity and onShareMessages does nothing.
 */
class EditGroupActivity : BaseActivity(), ContactNavigator{

    private lateinit var binding: ActivityEditGroupBinding
    /**
     * Read once from the "GROUP_ID" extra and null when that extra is absent; it is passed
     * unchecked to getContact, getGroupMembers and the contactsById lookup.
     */
    private var groupId: String? = null
    private var navController: NavController? = null
    override val editViewModel by viewModels<AccountViewModel>()
    val contactsViewModel by viewModels<ChangeGroupNameViewModel>()
    /**
     * Both delegates use the activity's ViewModelStore with the default key for the same class, so
     * mainViewModel and contactsViewModel resolve to one instance.
     */
    private val mainViewModel by viewModels<ChangeGroupNameViewModel>()
    private val contactsRepository: ContactRepository by inject()
    private val callService: PlaybackController by inject()
    private val bindingViewModel : ThemeColorsHelper by inject()
    /**
     * Held so a new load cancels the one still running instead of letting two results race into
     * groupMembers.
     */
    private var loadMembersJob: Job? = null
    /**
     * Held so each menu rebuild removes the observer bound to the previous SearchView before
     * adding one for the new view; without that, every invalidateOptionsMenu would stack another
     * observer.
     */
    private var searchVisibleObserver: ClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.apply {
            groupId = getStringExtra("GROUP_ID")
        }
        // The view model is filled before any observer is registered; LiveData delivers the latest
        // value when an observer becomes active, so nothing is missed.
        contactsViewModel.groupIdLive.value = groupId
        contactsViewModel.groupName.value = contactsRepository.getContact(groupId)?.displayName
        contactsViewModel.broadcastOnly.value = contactsRepository.getContact(groupId)?.isGroupOnlyBroadcast

        // Dispatchers.Main is not immediate, so the launched body runs after onCreate returns, by
        // which time binding and navController are assigned.
        loadGroupMembers()

        binding = ActivityEditGroupBinding.inflate(layoutInflater)
        binding.viewModel = bindingViewModel
        setContentView(binding.root)
        editViewModel.getMyPresence()?.observe(this, GroupEditObserver(this, 4))
        editViewModel.getContactsChangedEvent()?.observe(this, GroupEditObserver(this, 5))
        editViewModel.getCloseScreenEvent()?.observe(this, GroupEditObserver(this, 6))
        editViewModel.getContactTransmissionChangeEvent()?.observe(this, GroupEditObserver(this, 7))
        editViewModel.getServiceStateEvent()?.observe(this, GroupEditObserver(this, 8))
        navController = findNavController(R.id.nav_host_fragment_content_edit_group)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // The add button shows only on phoneBookAddContactsToEditGroup, and the progress bar is
        // hidden on every destination change.
        navController?.addOnDestinationChangedListener { _, _, _ ->
            navController?.currentDestination?.label?.let {
                val isChooseMembersVisible = if (it == "phoneBookAddContactsToEditGroup") View.VISIBLE else View.GONE
                binding.addButton.visibility = isChooseMembersVisible
            }
            binding.progressBar.visibility = View.GONE
            invalidateOptionsMenu()
            updateTitle()

            updateSelectedCount()
            invalidateOptionsMenu()
        }

        contactsViewModel.selectedContacts.observe(this, GroupEditObserver(this, 0))
        contactsViewModel.contactInfo.observe(this, GroupEditObserver(this, 1))
        contactsViewModel.memberEvent.observe(this, GroupEditObserver(this, 2))
        contactsViewModel.isAddingMembers.observe(this, GroupEditObserver(this, 3))

        binding.toolbar.setNavigationOnClickListener(GroupEditClickListener(this, 0))
        binding.confirmButton.setOnClickListener(GroupEditClickListener(this, 1))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.create_group_tool_bar_menu, menu)

        val searchItem = menu?.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = searchItem?.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // The object implements both the androidx and framework listener interfaces, but only the
        // androidx SearchView receives it.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener,
            android.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                contactsViewModel.searchQuery.postValue(query)
                return true
            }

            override fun onQueryTextChange(qString: String): Boolean {
                contactsViewModel.searchQuery.postValue(qString)
                return true
            }
        })
        // Search is offered only on the two member-list destinations; on any other label, or
        // before navController is set, the item is hidden.
        val isChooseMembers = if (navController?.currentDestination?.label == "phoneBookAddContactsToEditGroup"
            || navController?.currentDestination?.label == "phoneBookDisplayEditGroupMembers") true else false
        searchItem.isVisible = isChooseMembers
        searchVisibleObserver?.let { contactsViewModel.searchVisible.removeObserver(it) }
        contactsViewModel.searchVisible.observe(this, ClickListener(searchView, 4).also { searchVisibleObserver = it })
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * A null or empty contactId returns at once. result stays false when contactsService is null
     * or the id does not map to a Group, and then nothing in the view model changes.
     */
    fun changeToAdmin(contactId: String?, promote: Boolean) {
        if (contactId.isNullOrEmpty())
            return

        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                var result = false
                contactsRepository.sdk.contactsService?.apply {
                    val group = contactsById[groupId]
                    if (group is Group) {
                        result = contactsRepository.sdk.setGroupManager(group.id, contactId, promote)
                    }
                }
                if (result) {
                    // The member entry is changed in place, which LiveData cannot detect, so the
                    // same value is posted again; postValue is used because this code runs on an
                    // IO thread.
                    contactsViewModel.groupMembers.value?.get(contactId)?.mucAffiliation = if (promote) MucAffiliation.admin else MucAffiliation.member
                    // trigger an update by assigning the object's value to itself
                    contactsViewModel.groupMembers.postValue(contactsViewModel.groupMembers.value)
                }
            }
        }
    }

    /**
     * Clears the search and selection before moving back, so the previous destination does not
     * keep a stale filter. The default back action, normally finishing the activity, runs only
     * when the nav stack has nothing to pop.
     */
    override fun onBackPressed() {
        contactsViewModel.searchQuery.value = null
        contactsViewModel.selectedContacts.value = null
        mainViewModel.contactInfo.postValue(null)

        if (!navController?.popBackStack()!!)
            super.onBackPressed()
    }

    fun loadGroupMembers() {
        // Set before the title update below so a member-list title reads the loading text while
        // the fetch runs.
        contactsViewModel.loadingMembers.postValue(true)
        loadMembersJob?.cancel()
        loadMembersJob = GlobalScope.launch(Dispatchers.Main) {
            updateTitle()
            // Assigned on Main after the IO fetch; it is null when contactsService is null, and
            // the title then becomes an empty string.
            contactsViewModel.groupMembers.value = withContext(Dispatchers.IO) {
                contactsRepository.sdk.contactsService?.getGroupMembers(groupId)
            }
            contactsViewModel.loadingMembers.value = false
            updateTitle()

        }
    }

    /**
     * Example: two selected contacts on phoneBookAddContactsToEditGroup show "2 " followed by the
     * selected_users string; any other label hides and clears the text, and a null label leaves it
     * unchanged.
     */
    fun updateSelectedCount() {
        navController?.currentDestination?.label?.apply {
            if (this == "phoneBookAddContactsToEditGroup") {
                val size = contactsViewModel.selectedContacts.value?.size ?: 0
                binding.selectedCount.text = "$size ${getString(R.string.selected_users)}"
                binding.selectedCount.visibility = View.VISIBLE
            }
            else {
                binding.selectedCount.text = null
                binding.selectedCount.visibility = View.GONE
            }
        }
    }

    /**
     * The title depends on destination and load state: the add screen shows add_users, the member
     * list shows the loading text while loading, otherwise the count, e.g. "5 " plus the members
     * string for five members, and any other destination shows contact_info.
     */
    private fun updateTitle() {
        navController?.currentDestination?.label?.apply {
            val title = when (this) {
                "phoneBookAddContactsToEditGroup" -> {
                    getString(R.string.add_users)
                }
                "phoneBookDisplayEditGroupMembers" ->  when {
                    contactsViewModel.loadingMembers.value == true -> getString(R.string.loading_group_members)
                    contactsViewModel.groupMembers.value != null -> {
                        "${contactsViewModel.groupMembers.value?.size} ${getString(R.string.members)}"
                    }
                    else -> ""
                }
                else                                 -> getString(R.string.contact_info)
            }

            binding.title.text = title
        }
    }

    override fun onPause() {
        super.onPause()
        dismissTransmissionNotification()
    }

    override fun onShareMessages(list: ArrayList<*>) {}

    /**
     * Only incoming transmissions whose type is active raise a notification, and none is shown
     * when the video fragment already displays the same peer, compared with TextUtils.equals so
     * two null ids count as equal.
     */
    fun onCallStateChanged(callState: UIContactTransmissionChangeEvent) {
        if (callState.isIncoming && TransmissionType.isActive(callState.transmissionType)) {
            val videoScreen = MainVideoScreen.findVideoFragment(supportFragmentManager)
            val incomingPeerId = callState.contactId
            val currentPeerId = if (videoScreen is MainVideoScreen) (MainVideoScreen.findVideoFragment(supportFragmentManager) as MainVideoScreen) .contactId else null
            if (videoScreen is MainVideoScreen && android.text.TextUtils.equals(incomingPeerId, currentPeerId))
                return
            // The notification names both the contact the transmission concerns and the initiator
            // found by activeContactId, and its click goes to GroupEditCallback.
            showTransmissionNotification(
                transmission = callState,
                contact = contactsRepository.getContact(incomingPeerId),
                initiator = contactsRepository.getContact(callState.activeContactId),
                onClick = GroupEditCallback(this)
            )
        }
    }

    /**
     * A Camera is prepared through callService and opened by class name with the given options; a
     * User that is not the signed-in contact opens UnifiedContactActivity without options; any
     * other contact, and the user's own contact, opens nothing.
     */
    override fun openContact(contactId: String?, options: Bundle?) {
        if (contactsRepository.getContact(contactId) is Camera) {
            callService.prepareCamera(contactId)
            val intent = Intent().setClassName(this, "com.vellerex.italk.cameraScreen.CameraActivity")
            intent.putExtra("contactId", contactId)
            startActivity(intent, options)
        } else if (contactsRepository.getContact(contactId) is User && TextUtils.equals(
                contactsRepository.getMyContact()?.id,
                contactId
            ).not()
        ) {
            val intent = Intent(this, UnifiedContactActivity::class.java)
            intent.putExtra("contactId", contactId)
            startActivity(intent)
        }
    }

    companion object {
        const val NO_REQUEST = 0
    }
}
