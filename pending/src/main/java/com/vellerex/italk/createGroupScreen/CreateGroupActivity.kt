package com.vellerex.italk.createGroupScreen

import account.AccountViewModel
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import com.vellerex.italk.BaseActivity
import com.vellerex.italk.R
import com.vellerex.italk.phoneBookScreen.EntitiesListFragment
import com.vellerex.italk.ptv.MainVideoScreen
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity
import com.pelberen.sdk.models.AddHockGroupCreationErrorType
import contacts.ContactRepository
import creategroup.CreateGroupViewModel
import databinding.ActivityCreateGroupBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import user.UserViewModel

class CreateGroupActivity : BaseActivity() {
    private lateinit var binding: ActivityCreateGroupBinding
    val createGroupViewModel: AccountViewModel by viewModels()
    val groupViewModel: CreateGroupViewModel by viewModels()
    private var navController: NavController? = null
    private val contactsManager: ContactRepository by inject()
    private val screenViewModel: UserViewModel by inject()
    private var pendingJob: Job? = null
    private var navigated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateGroupBinding.inflate(layoutInflater)
        binding.viewModel = screenViewModel
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_create_group)

        // Members passed in the intent preselect contacts. The observer below then sets the
        // initial button state and subtitle.
        intent?.getStringArrayExtra("group_members")?.let { selected ->
            groupViewModel.selectedContacts.value = selected.toList()
        }

        groupViewModel.selectedContacts.observe(this) {
            updateCreateButtonState()
            updateSubtitle()
        }
        groupViewModel.groupNameInput.observe(this) {
            updateCreateButtonState()
        }
        binding.createButton.setOnClickListener {
            groupViewModel.createGroup()
        }
        // On each destination change the button text, enabled state and subtitle are recomputed.
        // The menu is rebuilt so search visibility follows the new destination.
        navController?.addOnDestinationChangedListener { _, _, _ ->
            updateCreateButtonState()
            navController?.currentDestination?.label?.let { destLabel ->
                binding.createButton.setText(
                    if (destLabel == "newGroupInfoFragment")
                        R.string.create_group
                    else
                        R.string.Continue
                )
            }
            updateSubtitle()
            invalidateOptionsMenu()
        }

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        createGroupViewModel.navigate?.observe(this) {
            it.getContentIfNotHandled()?.let { contactId ->
                onNotificationClick(contactId)
            }
        }
        createGroupViewModel.messageBannerNavigationEvent?.observe(this) { messageBannerListener ->
            if (messageBannerListener.isVisible) {
                // Skip the banner when the video screen already shows this chat
                if (MainVideoScreen.findVideoFragment(this.supportFragmentManager) is MainVideoScreen
                    && TextUtils.equals(
                        messageBannerListener.chatId,
                        (MainVideoScreen.findVideoFragment(this.supportFragmentManager) as MainVideoScreen).contactId
                    )
                ) {
                    return@observe
                }
                showMessagesBanner(
                    2,
                    messagesBannerListener = messageBannerListener,
                    contact = contactsManager.getContact(
                        messageBannerListener.chatId
                    ),
                    fromContact = contactsManager.getContact(
                        messageBannerListener.fromContactId
                    )
                ) {
                    onNotificationClick(it)
                }
            }
        }
        createGroupViewModel.incomingCallEvent?.observe(this) { event ->
            event.getContentIfNotHandled()?.let { callId ->
                pendingJob = lifecycleScope.launch {
                    showWebRtcCallInForegroundHighlight(
                        this@CreateGroupActivity,
                        callId,
                        contactsManager,
                        supportFragmentManager
                    )
                }
            }
        }
        createGroupViewModel.navigateToGroup?.observe(this) {
            // The entered group name is used as the contact id to look up. Navigation waits until
            // that contact exists in the repository.
            val groupNameHash = groupViewModel.groupName.value
            if (!groupNameHash.isNullOrEmpty()) {
                contactsManager.getContact(groupNameHash)?.let { contact ->
                    pendingJob?.cancel()
                    // The flag lets only the first emission that resolves to a known contact open
                    // it. Later emissions are ignored, so the contact screen is never started
                    // twice.
                    if (!navigated) {
                        navigated = true
                        onNotificationClick(groupNameHash)
                    }
                }
            }
        }
        createGroupViewModel.groupCreationError?.observe(this) {
            showGroupCreationError(it.error)
        }
        createGroupViewModel.contactsUpdated?.observe(this) {
            updateCreateButtonState()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.create_group_tool_bar_menu, menu)
        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = searchItem?.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // One object implements both the AndroidX and the framework query listener. The same two
        // methods serve either interface.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener,
            android.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(p0: String?): Boolean {
                // postValue hands the query to the main thread. If several queries are posted
                // before it runs, only the last one is delivered.
                groupViewModel.searchQuery.postValue(p0)
                return true
            }

            override fun onQueryTextChange(qString: String): Boolean {
                groupViewModel.searchQuery.postValue(qString)
                return true
            }
        })
        // Search is only offered on the contacts list destination
        searchItem?.isVisible =
            (navController?.currentDestination as? FragmentNavigator.Destination)?.className
                ?.equals(EntitiesListFragment::class.java.kotlin.qualifiedName) == true
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        // The tracker is told that this activity paused, under its tag.
        getActivityTracker().onActivityPaused(activityTag, this)
    }

    override fun onResume() {
        super.onResume()
        // When resuming, a banner whose last value is still marked visible is shown again. The
        // same skip rule for the open video chat applies.
        if (createGroupViewModel.messageBannerNavigationEvent?.value?.isVisible == true) {
            createGroupViewModel.messageBannerNavigationEvent?.value?.let { messageBannerListener ->
                if (MainVideoScreen.findVideoFragment(this.supportFragmentManager) is MainVideoScreen
                    && TextUtils.equals(
                        messageBannerListener.chatId,
                        (MainVideoScreen.findVideoFragment(this.supportFragmentManager) as MainVideoScreen).contactId
                    )
                ) {
                    return
                }
                showMessagesBanner(
                    2,
                    messagesBannerListener = messageBannerListener,
                    contact = contactsManager.getContact(
                        messageBannerListener.chatId
                    ),
                    fromContact = contactsManager.getContact(
                        messageBannerListener.fromContactId
                    )
                ) {
                    onNotificationClick(it)
                }
            }
        }
    }

    /**
     * This activity finishes after starting the contact screen, so Back does not return to the
     * creation flow.
     */
    private fun onNotificationClick(contactId: String) {
        val intent = Intent(this, UnifiedContactActivity::class.java)
        intent.putExtra("contactId", contactId)
        startActivity(intent)
        finish()
    }

    private fun updateCreateButtonState() {
        // The button is enabled only on the two known destinations: the info step needs a
        // non-empty name, and the contacts step needs at least one selection. Any other
        // destination disables it.
        navController?.currentDestination?.label?.let { destLabel ->
            binding.createButton.isEnabled = when (destLabel) {
                "newGroupInfoFragment" -> {
                    !groupViewModel.groupNameInput.value.isNullOrEmpty()
                }
                "chooseContactsListFragment" -> {
                    !groupViewModel.selectedContacts.value.isNullOrEmpty()
                }
                else -> false
            }
        }
        // Every recompute hides the status text, so an error message disappears once the
        // selection, name or destination changes.
        binding.statusText.visibility = View.GONE
    }


    private fun updateSubtitle() {
        navController?.currentDestination?.label?.let { destLabel ->
            binding.toolbar.subtitle =
                when (destLabel) {
                    "chooseContactsListFragment" -> {
                        // For example, 3 selected gives "3 " followed by the select_contact text.
                        // With none selected, or a null list, the add-contacts text is shown.
                        val size = groupViewModel.selectedContacts.value?.size ?: 0
                        if (size > 0) "$size ${getString(R.string.select_contact)}"
                        else getString(R.string.add_cotnacts)
                    }
                    "newGroupInfoFragment" -> getString(R.string.group_options)
                    else -> null
                }
        }
    }

    private fun showGroupCreationError(errorType: AddHockGroupCreationErrorType) {
        // The group name is cleared so a later navigateToGroup emission cannot open the contact
        // for the failed name.
        groupViewModel.groupName.value = null
        binding.statusText.text =
            if (errorType == AddHockGroupCreationErrorType.groupAlreadyExist)
                getString(R.string.group_name_already_exist)
            else getString(R.string.failed_to_create_group)
        binding.statusText.visibility = View.VISIBLE
        // The button and progress state return to idle so the user can retry creation.
        binding.createButton.setText(R.string.create_group)
        binding.progressBar.visibility = View.GONE
        binding.progressBar.isIndeterminate = false
        binding.createButton.isEnabled = true
        groupViewModel.isCreating.value = false
    }
}
