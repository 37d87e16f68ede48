/*
 * Drives the push-to-talk home screen. It fills a pinned-contacts grid and a recent-contacts grid,
 * and keeps the PTT button enabled, lockable and pointed at the selected contact. LiveData
 * observers registered in onCreateView call back into the refresh and update methods, which read
 * call, transmission and presence state from the injected repositories on each call. Each list is
 * rebuilt by clearing its backing ArrayList and giving it to its adapter, while per-item updates
 * change existing items and notify by index. binding is non-null only between onCreateView and
 * onDestroyView, and every method that dereferences it with !! must run in that window.
 */
package com.vellerex.italk.pttHomeScreen

import aa.ContactMenuHelper
import aa.FeatureFlags
import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import ba.AccountViewModel
import com.vellerex.italk.R
import com.vellerex.italk.common.PermissionsManager
import com.vellerex.italk.controls.pttButton.PttButtonControl
import com.vellerex.italk.databinding.FragmentPttBinding
import com.vellerex.italk.gui.models.HomeAddContact
import com.vellerex.italk.gui.models.HomeItem
import com.vellerex.italk.gui.views.helpers.ActivityHelper
import com.vellerex.italk.utils.helpers.PhoneBookListFragmentMode
import com.pelberen.sdk.models.CallLog
import com.pelberen.sdk.models.Connectivity
import com.pelberen.sdk.models.PttState
import com.pelberen.sdk.models.RecentType
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.contacts.Bot
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.Group
import com.pelberen.sdk.models.contacts.User
import g9.ContactItem
import k9.RecentContactsAdapter
import kotlinx.coroutines.launch
import managers.GroupManager
import managers.PlaybackController
import n9.CallLogFilter
import n9.ContactRepository
import n9.PttStateRepository
import n9.UserViewModel
import org.koin.android.ext.android.inject
import wi.ConnectivityState
import com.pelberen.sdk.common.Logger

class HomeScreenFragment : Fragment(), RecentContactsAdapter.AdapterListener, ContactMenuHelper.Listener {

    //----------------------------------------------------------------------------------------------
    // Params:

    private var binding: FragmentPttBinding? = null
    /**
     * Read from a resource in onCreateView. It caps how many items addRecentItem accepts and is
     * also the span count of the recent grid, so the recent list always fits in one row.
     */
    private var recentContactCount = 0
    private var recentAdapter: RecentContactsAdapter? = null
    private var pinnedAdapter: RecentContactsAdapter? = null
    /**
     * Written by refreshPinnedList and addRecentItem for each item whose isActive is true. The
     * last such item wins, and no refresh clears it.
     */
    private var activeContactId: String? = null
    /**
     * Tracks which ConstraintSet the expand button last applied; false means the base layout.
     */
    private var started = false
    private var listener: HomeScreenListener? = null

    private val logTag = "HomeScreenFragment"
    private val callLogSearch: CallLogFilter by inject()

    private val pttViewModel: AccountViewModel by viewModels()

    private val contactRepository: ContactRepository by inject()
    private val sdk: ConnectivityState by inject()
    private val pttRepository: PlaybackController by inject()
    private val emergencyContactHolder: GroupManager by inject()
    private val pttStateRepository: PttStateRepository by inject()
    private val bindingVariable: UserViewModel by inject()
    private val permissionChecker: PermissionsManager by inject()
    private val accessPolicy: FeatureFlags by inject()

    /**
     * Holds every HomeCallLogs entry from the last refreshRecentList, including ones not shown, so
     * onCallLogFilterChanged can filter without reloading.
     */
    private val callLogs = ArrayList<CallLog>()
    /**
     * Matches the three-column span of the pinned grid.
     */
    private val maxPinnedCount = 3
    private val recentItems = ArrayList<HomeItem>()
    private val pinnedItems = ArrayList<HomeItem>()
    /**
     * baseConstraints is a snapshot of the untouched layout; buttonConstraints is the same layout
     * with the PTT button moved.
     */
    private val baseConstraints = ConstraintSet()
    private val buttonConstraints = ConstraintSet()

    /**
     * Launchers are created as property initializers because registerForActivityResult has to be
     * called before the fragment is created. Each settings callback reruns setupCallButton, so the
     * permission button hides once everything is granted.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            setupCallButton()
        }
    /**
     * Only a grant forwards the current selection to the host; a denial does nothing.
     */
    private val audioPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                listener?.onContactSelected(pttViewModel.getSelectedContactId().value)
            }
        }
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            setupCallButton()
        }
    private val contactsPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            setupCallButton()
        }
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            setupCallButton()
        }

    //----------------------------------------------------------------------------------------------
    // Default / override:

    override fun refreshLists() {
        refreshPinnedList()
        refreshRecentList()
    }

    /**
     * Updates the matching item in both lists in place rather than rebuilding them. A null id
     * still triggers the refresh attempt, but it is not forwarded to the host.
     */
    override fun onContactUpdated(contactId: String?) {
        refreshContact(contactId)
        if (contactId != null) {
            listener?.onActiveContactChanged(contactId)
        }
        updatePttEnabledState()
    }

    /**
     * Sets up the lists and the PTT button and observes the view model data.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        binding = FragmentPttBinding.inflate(inflater, container, false)

        // Falls back to 3 when the fragment has no context.
        recentContactCount =
            context?.resources?.getInteger(R.integer.ptt_home_recent_contacts_num) ?: 3
        ActivityHelper.applyScreenSettings(activity)

        // Pinned contacts (1x3 grid):
        binding!!.FPTTPinnedContactsRV.layoutManager = GridLayoutManager(context, 3)
        binding!!.FPTTPinnedContactsRV.setHasFixedSize(true)
        pinnedAdapter = RecentContactsAdapter(this, requireContext())
        binding!!.FPTTPinnedContactsRV.adapter = pinnedAdapter

        // Recent contacts:
        binding!!.FPTTRecentContactsRV.setHasFixedSize(true)
        binding!!.FPTTRecentContactsRV.layoutManager = GridLayoutManager(context, recentContactCount)
        recentAdapter = RecentContactsAdapter(this, requireContext())
        binding!!.FPTTRecentContactsRV.adapter = recentAdapter

        // Alternative PTT button position:
        val activeLayout = binding!!.FPTTParentLayoutCL
        // Both clones run before any applyTo, so baseConstraints keeps the original positions.
        // buttonConstraints moves the button to horizontal bias 0.67 and vertical bias 0.9.
        baseConstraints.clone(activeLayout)
        buttonConstraints.apply {
            clone(activeLayout)
            setHorizontalBias(R.id.FPTT_button_ptt_PB, 0.67f)
            setVerticalBias(R.id.FPTT_button_ptt_PB, 0.9f)
        }

        // Each tap flips started and applies the matching set. The safe call covers layouts where
        // the binding has no expand button.
        binding!!.FPTTExpandBtn?.setOnClickListener {
            started = !started
            (if (started) buttonConstraints else baseConstraints).applyTo(activeLayout)
        }
        binding!!.FPTTContactBtn.setOnClickListener { onSearchRequested() }
        // On grant, audioPermissionLauncher hands the selected contact to the host.
        binding!!.FPTTVideoBtn.setOnClickListener {
            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }

        // Observers are bound to viewLifecycleOwner, so they stop before onDestroyView nulls
        // binding.
        pttViewModel.getContactsChangedEvent().observe(viewLifecycleOwner) {
            refreshPinnedList()
            refreshRecentList()
        }
        pttViewModel.getContactTransmissionChangeEvent().observe(viewLifecycleOwner) {
            refreshItemsInAdapter(recentItems, recentAdapter)
            refreshItemsInAdapter(pinnedItems, pinnedAdapter)
        }
        pttViewModel.getContactTransmissionChangeEvent().observe(viewLifecycleOwner) {
            refreshItemsInAdapter(recentItems, recentAdapter)
            refreshItemsInAdapter(pinnedItems, pinnedAdapter)
            updatePttEnabledState()
        }
        pttViewModel.getContactsChangedEvent().observe(viewLifecycleOwner) {
            refreshPinnedList()
        }
        // The contact may be null; updateVideoButtonState then disables video. The button is
        // retargeted before the lock and enable rules run, because those rules read the PTT
        // contact state.
        pttViewModel.getSelectedContactId().observe(viewLifecycleOwner) { contactId ->
            val contact = contactRepository.getContact(contactId)
            binding!!.FPTTButtonPttPB.setPttToContactId(contactId)
            updateVideoButtonState(contact)
            updatePttLockState()
            updatePttEnabledState()
        }
        pttViewModel.getRecentCalls().observe(viewLifecycleOwner) {
            refreshRecentList()
        }
        pttViewModel.getConnectivity().observe(viewLifecycleOwner) {
            updatePttEnabledState()
            // The host gets true only for Connected; any other state or null gives false.
            listener?.onNetworkStateChanged(it == Connectivity.Connected)
        }
        pttViewModel.getMyPresence().observe(viewLifecycleOwner) {
            // INVISIBLE keeps the controls' space in the layout during an emergency, so nothing
            // shifts.
            setControlsVisibility(if (it?.isEmergency == true) View.INVISIBLE else View.VISIBLE)
            updatePttEnabledState()
        }
        pttViewModel.getPresences().observe(viewLifecycleOwner) {
            refreshItemsInAdapter(recentItems, recentAdapter)
            refreshItemsInAdapter(pinnedItems, pinnedAdapter)
        }
        pttViewModel.getContactsChangedEvent().observe(viewLifecycleOwner) {
            refreshItemsInAdapter(recentItems, recentAdapter)
            refreshItemsInAdapter(pinnedItems, pinnedAdapter)
            updatePttEnabledState()
        }
        pttViewModel.getAccount().observe(viewLifecycleOwner) {
            updatePttLockState()
            updatePttEnabledState()
        }
        pttViewModel.getCallState().observe(viewLifecycleOwner) {
            updatePttEnabledState()
        }
        pttViewModel.getContactsChangedEvent().observe(viewLifecycleOwner) {
            refreshRecentList()
        }
        pttViewModel.getContactsChangedEvent().observe(viewLifecycleOwner) {
            refreshRecentList()
        }
        pttViewModel.getCallState().observe(viewLifecycleOwner) {
            refreshRecentList()
        }
        pttViewModel.getPttLockState().observe(viewLifecycleOwner) {
            updatePttEnabledState()
        }
        pttViewModel.getPttLockState().observe(viewLifecycleOwner) {
            updatePttLockState()
        }
        pttViewModel.getCallState().observe(viewLifecycleOwner) {
            updatePttEnabledState()
        }
        pttViewModel.getContactTransmissionChangeEvent().observe(viewLifecycleOwner) {
            updatePttEnabledState()
        }
        pttViewModel.getServiceStateEvent().observe(viewLifecycleOwner) {
            refreshLists()
        }

        binding!!.FPTTButtonPttPB.setButtonsVisible(false, false)
        // Lock toggles and PTT opens from the button itself re-run the same rules the observers
        // use.
        binding!!.FPTTButtonPttPB.pttButtonListener = object : PttButtonControl.PttButtonListener {
            override fun onLockChanged(locked: Boolean) {
                updatePttLockState()
            }

            override fun onPttOpened(contactId: String?) {
                updatePttEnabledState()
            }
        }

        // Fills the lists and the permission button at once from the current state, without
        // waiting for an observer.
        refreshPinnedList()
        refreshRecentList()
        setupCallButton()

        // GONE removes both buttons from the layout entirely when the flag is set.
        if (accessPolicy.hideMediaControls) {
            binding!!.FPTTContactBtn.visibility = View.GONE
            binding!!.FPTTVideoBtn.visibility = View.GONE
        }
        binding!!.setViewModel(bindingVariable)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement HomeScreenListener leave listener null, and every listener
        // call then becomes a no-op.
        if (context is HomeScreenListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Releases the PTT when the screen is left while it is pressed or locked,
     * unless a VoIP call with the PTT contact is active.
     */
    override fun onPause() {
        super.onPause()
        val pttButton = binding!!.FPTTButtonPttPB
        // Marks the button paused and dismisses its confirm popup before deciding whether to
        // release.
        pttButton.isPaused = true
        pttButton.confirmPopup?.dismiss()

        // Nothing to release unless the button is held down or locked.
        if (!binding!!.FPTTButtonPttPB.isPressed &&
            binding!!.FPTTButtonPttPB.getPttState() != PttState.Locked) {
            return
        }

        val pttContactId = pttRepository.getPttContactId()
        val voipService = pttRepository.sdk.voipService
        // True only for an active VoIP call whose contact equals a non-empty PTT contact id.
        val isInVoipCallWithContact = voipService.isCallActive &&
                !TextUtils.isEmpty(pttContactId) &&
                TextUtils.equals(voipService.activeContactId, pttContactId)
        // The release is skipped during such a VoIP call or while a call number is set. It runs in
        // lifecycleScope, so it is cancelled if the fragment is destroyed first.
        if (!isInVoipCallWithContact && pttRepository.getCallNumber().isNullOrEmpty()) {
            lifecycleScope.launch {
                pttRepository.releasePtt()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(logTag, "onResume()")

        // Hides the bottom bar that onSearchRequested shows before navigating away.
        listener?.setBottomBarVisible(false)

        // An unknown or missing selection leads to a null contact id for the button.
        val contact = contactRepository.getContact(pttViewModel.getSelectedContactId().value)
        val iInput: ContactItem? = contact?.let { ContactItem(it) }

        binding!!.FPTTButtonPttPB.setPttToContactId(iInput?.contactId)
        updatePttEnabledState()

        val pttButton = binding!!.FPTTButtonPttPB
        // A lock still held from before the pause is released on return.
        if (pttButton.getPttState() == PttState.Locked) {
            pttButton.releaseLock()
        }

        refreshRecentList()
        refreshPinnedList()
        // Unpaused only after the button, enable state and lists are refreshed.
        binding!!.FPTTButtonPttPB.isPaused = false
    }

    /**
     * The top and bottom views exist only in some layouts, hence the safe calls.
     */
    fun setControlsVisibility(visibility: Int) {
        binding!!.FPTTControlsLayout.visibility = visibility
        binding!!.FPTTControlsTopView?.visibility = visibility
        binding!!.FPTTControlsBottomView?.visibility = visibility
    }

    override fun onContactSelected(contactId: String?) {
        listener?.onContactSelected(contactId)
    }

    override fun onContactReleased(contactId: String?) {
        listener?.onContactReleased(contactId)
    }

    /**
     * Clicks are dropped during outgoing audio, or while a call id exists without a call user id.
     * Otherwise, during a call with a user, a group other than the call id is also selected as a
     * group before selectContact. Example: callId "c1", call user "u1", click on group "g2" gives
     * selectGroup then selectContact; click on user "u2" gives only selectContact. An unknown
     * contactId does nothing.
     */
    override fun onRecentItemClicked(contactId: String?) {
        val currentTransmission = pttRepository.getActiveTransmission(pttRepository.getPttContactId())
        if (currentTransmission?.outgoingTransmissionType == TransmissionType.Audio) {
            // Ignored while an outgoing audio transmission is in progress
            return
        }

        val callId = pttRepository.getCallId()
        if (!TextUtils.isEmpty(callId) && pttRepository.getCallUserId().isNullOrEmpty()) {
            return
        }

        val isContactHasActiveCall =
            !TextUtils.isEmpty(callId) && !pttRepository.getCallUserId().isNullOrEmpty()

        contactRepository.getContact(contactId)?.apply {
            if (isContactHasActiveCall && !TextUtils.equals(callId, contactId) && this is Group) {
                pttViewModel.selectGroup(contactId, true, true)
                pttViewModel.selectContact(1000, contactId,
                    contactRepository.getContact(contactId)?.isMutePtt == true)
            } else {
                pttViewModel.selectContact(1000, contactId,
                    contactRepository.getContact(contactId)?.isMutePtt == true)
            }
        }
    }

    override fun onSearchRequested() {
        val bundle = Bundle()
        // Opens the phone book in pin mode with remote search; onResume hides the bottom bar again
        // on return.
        bundle.putSerializable("SCREEN MODE", PhoneBookListFragmentMode.PinContact)
        bundle.putSerializable("REMOTE_SEARCH", true)
        binding!!.root.findNavController().navigate(R.id.phoneBookListSearchFragment, bundle, null, null)

        listener?.setBottomBarVisible(true)
    }

    override fun onContactLongClicked(contact: Contact?) {

    }

    override fun onContactMenuOpened(view: View?, id: String?) {
        ContactMenuHelper.show(view, id, context, this, pttViewModel)
    }

    /**
     * A null contactId keeps exactly the logs that have no contact.
     */
    override fun onCallLogFilterChanged(contactId: String?) {
        val filteredLogs = callLogs.filter {
            it.contact?.id == contactId
        }
        callLogSearch.setCallLogs(filteredLogs)
    }

    //----------------------------------------------------------------------------------------------
    // Private / public functions:

    fun refreshPinnedList() {
        pinnedItems.clear()

        val pinnedContactsIDL = sdk.contactsService.pinnedContacts
        for (contactIdLoop in pinnedContactsIDL) {
            if (pinnedItems.size >= maxPinnedCount) {
                break
            }
            createContactItem(contactIdLoop)?.let {
                if (it.isActive) activeContactId = it.contactId
                pinnedItems.add(it)
            }
        }

        // One empty slot for adding a pin:
        if (pinnedItems.size < maxPinnedCount) {
            pinnedItems.add(HomeAddContact())
        }

        // The whole grid is redrawn because items may have been added, removed or reordered.
        pinnedAdapter?.apply {
            items = pinnedItems
            notifyDataSetChanged()
        }
    }

    /**
     * Fills up to recentContactCount slots in priority order: the emergency contact, emergency
     * call logs, home call logs, groups, then users. addRecentItem drops pinned contacts and
     * repeats. Example with a count of 3, emergency contact X and logs A, B, A: the result is X,
     * A, B, and no groups or users are added.
     */
    fun refreshRecentList() {
        recentItems.clear()
        callLogs.clear()

        addRecentItem(emergencyContactHolder.getEmergencyContactId())

        // Add emergency call logs:
        val callLogsList = sdk.activityService.getCallLogs(RecentType.Emergency)
        for (callLog in callLogsList) {
            if (recentItems.size >= recentContactCount) {
                break
            }
            // Only logs whose contact is a user currently in emergency presence are added.
            val isEmergency = (callLog?.contact as? User)?.presence?.isEmergency
            if (isEmergency == true) {
                addRecentItem(callLog.contact.id)
            }
        }

        // Add call logs list:
        for (callLog in sdk.activityService.getCallLogs(RecentType.HomeCallLogs)) {
            callLogs.add(callLog)
            if (recentItems.size >= recentContactCount) {
                continue
            }
            callLog.contact?.let { addRecentItem(it.id) }
        }

        // Add groups:
        for (group in contactRepository.getGroups()) {
            if (recentItems.size >= recentContactCount) {
                break
            }
            addRecentItem(group.id)
        }

        // Add users:
        for (user in contactRepository.getUsers()) {
            if (recentItems.size >= recentContactCount) {
                break
            }
            addRecentItem(user.id)
        }

        recentAdapter?.apply {
            items = recentItems
            notifyDataSetChanged()
        }
    }

    /**
     * Returns null for an unknown id. Otherwise it builds an item with PTT availability, active,
     * incoming and muted flags computed from live call and transmission state.
     */
    fun createContactItem(contactId: String?): ContactItem? {
        return contactRepository.getContact(contactId)?.let { contact ->
            ContactItem(contact).apply {

                // PTT is allowed when there is no call, this is the call's contact, or a user
                // while the call has a user; and no outgoing audio goes to another contact.
                val callId = pttRepository.getCallId()
                // Example: callId "c1" and item "g2", a group, gives false. A user item with a
                // non-empty call user id falls through to the transmission check.
                isEnabled = if (!callId.isNullOrEmpty() && this.contactId != pttRepository.getCallId() &&
                    (pttRepository.getCallUserId().isNullOrEmpty() || contact !is User)) {
                    false
                } else {
                    // Enabled unless outgoing audio is going to the PTT contact and this item is a
                    // different contact.
                    pttRepository.getActiveTransmission(pttRepository.getPttContactId())?.outgoingTransmissionType !=
                            TransmissionType.Audio || this.contactId == pttRepository.getPttContactId()
                }
                // Active means this item is the current PTT contact.
                isActive = this.contactId == pttRepository.getPttContactId()

                val transmission = sdk.activityService.getActiveTransmission(contactId)
                isIncoming = TransmissionType.isActive(transmission?.incomingTransmissionType)
                isMuted = sdk.activityService.getActiveTransmission(contactId)?.isCurrentTransmissionMuted ?: false
            }
        }
    }

    /**
     * Does nothing once the list is full. Pinned contacts and ids already in the list are not
     * added, but activeContactId is still updated for them when they are active.
     */
    fun addRecentItem(contactId: String?) {
        if (recentItems.size < recentContactCount) {
            createContactItem(contactId)?.also {
                if (!it.isPinned) {
                    val exists = recentItems.any { existingItem ->
                        TextUtils.equals((existingItem as? ContactItem)?.contactId, it.contactId)
                    }
                    if (!exists) {
                        recentItems.add(it)
                    }
                }
                if (it.isActive) {
                    activeContactId = contactId
                }
            }
        }
    }

    /**
     * Video is enabled only for a known contact that supports video, has no push-to action and
     * does not have PTT muted.
     */
    fun updateVideoButtonState(contact: Contact?) {
        val currentBinding = binding!!
        currentBinding.FPTTVideoBtn.isEnabled = contact != null && contact.isVideoSupport &&
                contact.pushToAction.isNullOrEmpty() && !contact.isMutePtt
    }

    fun setupCallButton() {
        // With every permission granted this hides the permission button and returns before its
        // click handler is touched.
        val hasPermissions = context?.let { permissionChecker.hasAllPermissions(it) } == true
        if (hasPermissions) {
            binding!!.FPTTPermissionBtn?.visibility = View.GONE
            return
        }

        // When permissions are missing, PermissionsManager decides whether the button shows at
        // all.
        binding!!.FPTTPermissionBtn?.visibility =
            if (permissionChecker.shouldHideCallButton(activity)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // The tap requests fine location; the launcher callback reruns this method.
        binding!!.FPTTPermissionBtn?.setOnClickListener {
            locationPermissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }

    /**
     * Refreshes an existing item in place. The isEnabled rule is the same as in createContactItem.
     */
    fun updateContactItemState(item: ContactItem) {
        item.isIncoming = TransmissionType.isActive(
            sdk.activityService.getActiveTransmission(item.contactId)?.incomingTransmissionType)
        item.isMuted = sdk.activityService.getActiveTransmission(item.contactId)?.isCurrentTransmissionMuted ?: false
        item.isActive = TextUtils.equals(item.contactId, pttRepository.getPttContactId())
        val contactItem = contactRepository.getContact(item.contactId)

        val callId = pttRepository.getCallId()
        item.isEnabled = if (!callId.isNullOrEmpty() && item.contactId != pttRepository.getCallId() &&
            (pttRepository.getCallUserId().isNullOrEmpty() || contactItem !is User)) {
            false
        } else {
            pttRepository.getActiveTransmission(pttRepository.getPttContactId())?.outgoingTransmissionType !=
                    TransmissionType.Audio || item.contactId == pttRepository.getPttContactId()
        }

        // For an unknown contact, the name, pin, mute and presence fields keep their old values.
        // Presence is copied only from users.
        contactItem?.let { contact ->
            item.isMutePtt = contact.isMutePtt
            item.displayName = contact.displayName
            item.isPinned = contact.isPinned
            (contact as? User)?.let {
                item.presence = it.presence
            }
        }
    }

    /**
     * Applies the same PTT availability rule as createContactItem, with the call check split into
     * an early return.
     */
    fun updateContactPttAllowed(item: ContactItem) {
        val callId = pttRepository.getCallId()
        if (!callId.isNullOrEmpty() && item.contactId != pttRepository.getCallId()) {
            if (pttRepository.getCallUserId().isNullOrEmpty() ||
                contactRepository.getContact(item.contactId) !is User) {
                item.isEnabled = false
                return
            }
        }
        item.isEnabled =
            pttRepository.getActiveTransmission(pttRepository.getPttContactId())?.outgoingTransmissionType !=
                    TransmissionType.Audio || item.contactId == pttRepository.getPttContactId()
    }

    /**
     * A Unit payload tells the adapter to do a partial rebind of the row. The bounds check skips
     * indexes beyond the adapter's current item count.
     */
    fun refreshItemsInAdapter(list: java.util.ArrayList<HomeItem>,
                              adapter: RecentContactsAdapter?) {
        list.forEach {
            (it as? ContactItem)?.apply {
                updateContactItemState(this)

                val index = list.indexOf(this)
                if (adapter != null && index >= 0 && index < adapter.itemCount) {
                    adapter.notifyItemChanged(index, Unit)
                }
            }
        }
    }

    /**
     * Only a contact that matches exactly one item is refreshed. Zero or several matches change
     * nothing.
     */
    fun refreshItemById(contactId: String?, list: java.util.ArrayList<HomeItem>,
                        adapter: RecentContactsAdapter?) {
        val matchingItems = list.filter {
            (it as? ContactItem)?.contactId?.equals(contactId) == true
        }

        // Only a single match is refreshed
        val item = if (matchingItems.size == 1) matchingItems[0] as? ContactItem else null
        item?.apply {
            updateContactItemState(this)

            val index = list.indexOf(this)
            if (adapter != null && index >= 0 && index < adapter.itemCount) {
                adapter.notifyItemChanged(index, Unit)
            }
        }
    }

    fun refreshContact(contactId: String?) {
        refreshItemById(contactId, recentItems, recentAdapter)
        refreshItemById(contactId, pinnedItems, pinnedAdapter)
    }

    /**
     * The button is disabled when offline, when in an emergency whose emergency contact is a user,
     * or while PTT is blocked. Otherwise it is disabled when the PTT contact id is empty, the
     * contact is a bot, PTT is muted, or audio is being received. Example: connected, no
     * emergency, not blocked, and an unmuted, silent user as PTT contact gives enabled.
     */
    fun updatePttEnabledState() {
        val connectivity = pttViewModel.getConnectivity().value
        val isNetworkConnected = connectivity == Connectivity.Connected

        val isInEmergency = pttViewModel.getMyPresence().value?.isEmergency == true
        val isEmergencyContactUser =
            contactRepository.getContact(pttViewModel.getAccount().value?.emergencyContact?.id) is User
        val isPttContactNotBot = pttRepository.getPttContactId().isNotEmpty() &&
                contactRepository.getContact(pttRepository.getPttContactId()) !is Bot
        val isReceivingAudio = contactRepository.isReceivingAudio(pttRepository.getPttContactId())
        val isMuted = contactRepository.getContact(pttRepository.getPttContactId())?.isMutePtt

        val shouldDisable =
            if (isNetworkConnected && !(isInEmergency && isEmergencyContactUser) &&
                !pttRepository.isPttBlocked()) {
                isMuted == true || !isPttContactNotBot || isReceivingAudio == true
            } else {
                true
            }

        binding!!.FPTTButtonPttPB.enablePtt = !shouldDisable
    }

    /**
     * Locking is allowed only when both the selected contact and the account settings allow it.
     * Missing values count as false.
     */
    fun updatePttLockState() {
        val isContactPttLockEnabled =
            contactRepository.getContact(pttViewModel.getSelectedContactId().value)?.isEnabledPttLocking ?: false
        val isAccountHasPttLock = pttViewModel.getAccount().value?.accountSettings?.isPTTLock ?: false

        binding!!.FPTTButtonPttPB.allowUserToLockThePtt = isContactPttLockEnabled && isAccountHasPttLock
    }

    /**
     * Implemented by the host activity and bound in onAttach; every call goes through a null-safe
     * listener reference.
     */
    interface HomeScreenListener {
        fun onContactSelected(contactId: String?)
        fun onContactReleased(contactId: String?)
        fun onActiveContactChanged(contactId: String?)
        fun onPttEnabledChanged(enabled: Boolean)
        fun setBottomBarVisible(visible: Boolean)

        fun onNetworkStateChanged(isNetworkConnected: Boolean)
    }
}
