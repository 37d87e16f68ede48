/*
 * Shows one contact's screen. It reads the contact from the "contactId" intent extra, selects that
 * contact in the voice service on a fresh start, binds view-model events to the header views, and
 * installs a navigation graph whose first screen depends on screen size. Hosted fragments call
 * back through the listener interfaces, and the activity then navigates inside the graph, opens
 * another contact or camera screen, forwards chat messages or shares a picked location. The
 * forwarded-message list in SharedChatViewModel and the location fields set by onLocationSelected
 * are both read later by onShareMessages. On destroy, when no session is active, the activity
 * deselects the contact and the voice service picks a new selection by reply mode.
 */
package com.vellerex.italk.unifiedContactScreen

import ba.AccountViewModel
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.PopupMenu
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.vellerex.italk.BaseActivity
import com.vellerex.italk.R
import com.vellerex.italk.cameraScreen.CameraActivity
import com.vellerex.italk.controls.MessagesBanner
import com.vellerex.italk.databinding.ActivityUnifiedContactBinding
import com.vellerex.italk.gui.fragments.ChatFragment as UnifiedChatFragment
import com.vellerex.italk.gui.fragments.maps.MapFragment
import com.vellerex.italk.ptv.MainVideoScreen
import com.vellerex.italk.unifiedContactScreen.playback.PlayBackFragment
import com.vellerex.italk.utils.helpers.PhoneBookListFragmentMode
import com.mapbox.geojson.Point
import com.pelberen.sdk.models.ReplyMode
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.chat.ChatMessage
import com.pelberen.sdk.models.contacts.Bot
import com.pelberen.sdk.models.contacts.Camera
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.Group
import com.pelberen.sdk.models.contacts.User
import com.pelberen.sdk.models.presence.PresenceType
import contactscreen.ContactScreenListener
import contactscreen.ForwardMessagesListener
import contactscreen.SharedChatViewModel
import dialogs.DialogUtils
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent
import aa.FeatureFlags
import helpers.MessageZoomHelper
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.pelberen.sdk.common.Logger
import com.vellerex.italk.gui.managers.ChatManager
import n9.ContactRepository
import managers.GroupManager
import managers.LocationShareTask
import managers.PlaybackController
import messages.MessagesViewModel
import org.koin.android.ext.android.inject
import threads.BackgroundThread
import z9.ViewUtils

/**
 * Hosted fragments reach this activity through the listener interfaces it implements, so every
 * navigation or voice action they trigger runs here on the main thread.
 */
class UnifiedContactActivity : BaseActivity(),
    ContactScreenListener,
    ForwardMessagesListener,
    MessagesBanner.MessagesBannerListener,
    SmallScreenPttFragment.OnPttActionListener,
    MapFragment.LocationSelectionListener,
    MapFragment.PoiListener {

    /**
     * Set by showContactMissingDialog so the not-found dialog appears at most once per activity
     * instance, even if the contacts-changed event fires again.
     */
    var dialogShown = false
    /**
     * Taken from the intent extra and never reassigned. When the extra is missing it stays null,
     * refreshChatHistory then returns early, and null is passed to the repository and selection
     * calls.
     */
    var contactId: String? = null
    /**
     * Cached copy used by the header and the menu. The contacts-changed observer refreshes it, and
     * it is null whenever the repository does not know the id.
     */
    var contact: Contact? = null
    lateinit var binding: ActivityUnifiedContactBinding
    var pendingText: String? = null
    val logTag = "UnifiedContactActivity"
    /**
     * The viewModels() delegate scopes these to this activity, so they survive recreation after a
     * configuration change.
     */
    val contactsViewModel: AccountViewModel by viewModels()
    private val messagesViewModel: MessagesViewModel by viewModels()
    /**
     * Carries the messages chosen in onForwardMessages until the picker's result reaches
     * onShareMessages, which clears them after sending.
     */
    private val forwardViewModel: SharedChatViewModel by viewModels()

    /**
     * Koin resolves these lazily on first access, so the first use in onCreate fetches them.
     */
    private val contactRepository: ContactRepository by inject()
    private val focusRepository: GroupManager by inject()
    private val transmissionRepository: PlaybackController by inject()
    private val sharingRepository: ChatManager by inject()
    private val backPressHandler: MessageZoomHelper by inject()
    private val screenPolicy: FeatureFlags by inject()

    private val dialogStrings: ThemeColorsHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflate = ActivityUnifiedContactBinding.inflate(layoutInflater)
        binding = inflate
        setContentView(inflate.root)
        // contact is looked up even when the extra is absent. The repository then gets a null id,
        // and contact may stay null.
        if (intent != null) {
            contactId = intent.getStringExtra("contactId")
            contact = contactRepository.getContact(contactId)
        }

        // True on a first start, and also on a recreation that was not marked by
        // onSaveInstanceState as a configuration change, such as a restore after process death.
        // After a rotation the selection made earlier is kept.
        val shouldSelectContact: Boolean =
            (savedInstanceState == null) || (!savedInstanceState.getBoolean(
                "was_rotated",
                false
            ))
        if (shouldSelectContact) {
            // If a session is already running on another channel, the selection is skipped so that
            // session is not taken over. For example, with active session "A" and contactId "B",
            // shouldSelectNow becomes false. A null or empty session id allows selection.
            var shouldSelectNow = true
            val currentChannelId = transmissionRepository.activeSessionId()
            if (currentChannelId != null && !currentChannelId.isEmpty()) {
                shouldSelectNow =
                    TextUtils.equals(transmissionRepository.activeSessionId(), contactId)
            }
            if (shouldSelectNow) {
                // The previous selection is reset before the new one, so only this contact ends up
                // selected.
                contactRepository.sdk.getVoipService().resetSelection()
                // A group is selected with selectContact only when group mode is off. In group
                // mode it goes through selectGroup instead.
                val shouldSelect = contact !is Group || !focusRepository.isGroupMode()
                if (shouldSelect) {
                    contactsViewModel.selectContact(
                        0,
                        contactId,
                        false
                    )
                }
            }

            // This group selection runs on a fresh start whether or not shouldSelectNow was true,
            // so a group in group mode is selected even while another session is active.
            val shouldSelect = contact is Group && focusRepository.isGroupMode()
            if (shouldSelect) contactsViewModel.selectGroup(contactId, true, true)

        }

        // Unlike the block above, this runs on every creation, including recreations after
        // rotation, and passes false as its last argument.
        val shouldSelect = contact is Group && focusRepository.isGroupMode()
        if (shouldSelect) contactsViewModel.selectGroup(contactId, true, false)

        // Each observer is tied to this activity's lifecycle and is only delivered while it is
        // started. The safe call skips registration when the view model returns no LiveData.
        contactsViewModel.getContactTransmissionChangeEvent()?.observe(this) {
            onContactTransmissionChanged(it)
        }
        contactsViewModel.getStatusTextEvent()?.observe(this) {
            updateStatusText(it)
        }
        contactsViewModel.getAccount()?.observe(this) {
            updateMuteChatIcon()
        }
        // Refreshes the cached contact. A second observer on the same event, registered below,
        // checks whether the contact has disappeared.
        contactsViewModel.getContactsChangedEvent()?.observe(this) {
            contact = contactRepository.getContact(contactId)
        }
        contactsViewModel.getContactDetailsEvent()?.observe(this) {
            updateMuteChatIcon()
        }
        // Focus changes refresh without the focused-contact dialog (false). Selection changes
        // below pass true, which can raise that dialog.
        contactsViewModel.getFocusContactId()?.observe(this) {
            refreshChatHistory(false)
        }
        contactsViewModel.getSelectedContactId()?.observe(this) {
            refreshChatHistory(true)
        }
        contactsViewModel.getPresenceTextEvent()?.observe(this) {
            updateStatusText(it)
        }
        contactsViewModel.getCloseScreenEvent()?.observe(this) {
            finish()
        }
        // On every contacts change, this checks whether the contact still exists and, if not,
        // shows a dialog that closes the screen.
        contactsViewModel.getContactsChangedEvent()?.observe(this) {
            showContactMissingDialog()
        }

        // The service-state observer is only registered if the service was available when onCreate
        // ran. If it becomes available later, nothing here listens for it.
        val appService = contactsViewModel.service
        if (appService != null) contactsViewModel.getServiceStateEvent().observe(this) {
            refreshChatHistory(true)
        }
        contactsViewModel.getMuteChatRequestEvent()?.observe(this) {
            setContactMuteChat(contactId, it)
        }

        // The layout must hold a NavHostFragment under nav_host_fragment, otherwise this cast
        // throws.
        val host = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val controller = host
            .navController.navInflater
        // The graph is inflated by hand so its start destination can be switched to the
        // small-screen PTT fragment before setGraph is called.
        val graph = controller.inflate(R.navigation.unified_contact_screen_navigation)
        if (screenPolicy.isSmallScreen()) {
            graph.setStartDestination(R.id.smallScreenPtt)
        }

        // setGraph hands these arguments to the start destination, so the first fragment also
        // receives contactId.
        val args: Bundle = Bundle()
        args.putString("contactId", contactId)
        host.navController.setGraph(graph, args)

        binding.AUCMessageBanner.messagesBannerListener = this
        binding.AUCProfile.PHArrowBack.setOnClickListener { view: View? -> onBackPressed() }
        binding.AUCProfile.PHMenu.setOnClickListener { view: View? -> this.showContactMenu() }
        // Flips the back arrow and the role icon in right-to-left layouts so they point the right
        // way.
        ViewUtils.mirrorForRtl(binding.AUCProfile.PHArrowBack)
        ViewUtils.mirrorForRtl(binding.AUCProfile.role)

        // The video button is wired only for video-capable contacts without a push-to-action id.
        // For any other contact, its visibility stays as the layout sets it.
        if (contact != null && contact!!.isVideoSupport()) {
            val actionId = contact?.getPushToAction()
            val isAction = actionId != null && !actionId.isEmpty()
            if (isAction == false) {
                binding.AUCProfile.PHVideo.setVisibility(View.VISIBLE)
                binding.AUCProfile.PHVideo.setOnClickListener { view: View? ->
                    onCallContact(contactId)
                }
            }
        }
        binding.AUCProfile.PHInfoContainer.setOnClickListener { l: View? ->
            showContactMenu()
        }

        // Initial status text comes from the user's presence type name. For groups, or users with
        // no presence, it is null and the status view is hidden.
        binding.AUCProfile.PHName.text = contact?.getDisplayName()
        var presenceType: PresenceType? = null
        if (contact is User) presenceType =
            (contact as User).getPresence()?.getPresenceType()
        lifecycleScope.launch {
            updateStatusText(presenceType?.toString())
        }

        // Color.parseColor throws on strings it does not recognise, so the contact's color must be
        // in a form it accepts, such as "#RRGGBB".
        if (contact?.getColor() != null) {
            binding.AUCProfile.role.setVisibility(View.VISIBLE)
            binding.AUCProfile.role.setColorFilter(Color.parseColor(contact?.getColor()))
        } else {
            binding.AUCProfile.role.setVisibility(View.GONE)
        }
        // The avatar is bound by contact id alone, then redrawn.
        binding.AUCProfile.PHImageContainer.setUser(contact?.getId(), null, null)
        binding.AUCProfile.PHImageContainer.refresh()
        // Sets the mute-chat icon from the cached contact. Later account and contact-details
        // events repeat this.
        updateMuteChatIcon()
    }

    /**
     * Passes the PTT request for this contact to whatever observes messagesViewModel.pttRequest.
     */
    override fun onPttAction() {
        messagesViewModel.pttRequest.value = contactId
    }

    /**
     * Handles the picker result in two modes. With no forwarded messages, it shares the location
     * stored by onLocationSelected. Otherwise it sends every forwarded message to every chosen
     * contact. For example, 2 contacts and 3 messages give 6 sendMessage calls.
     */
    override fun onShareMessages(contacts: ArrayList<String>?) {
        val items: ArrayList<ChatMessage>? = forwardViewModel.forwardedMessages
        if (items == null || items.isEmpty()) {
            // addressToShare and shareMessage keep their defaults, the point (0,0) and empty text,
            // if onLocationSelected has not run.
            val threadThread = LocationShareTask(
                contacts,
                sharingRepository, addressToShare, shareMessage
            )

            // The location share runs on a separate thread, so this method returns before sending
            // finishes.
            BackgroundThread(threadThread).start()
        } else {
            if (contacts != null) {
                for (option in contacts) {
                    val messages = forwardViewModel.forwardedMessages
                    if (messages != null) {
                        for (msg in messages) {
                            // The thread id is looked up again for each message. If the chat
                            // manager has none, it falls back to the conversation's string id, or
                            // null when there is no conversation.
                            var threadId = sharingRepository.getThreadId(option)
                            if (threadId == null || threadId.isEmpty()) {
                                val conv = sharingRepository.getConversation(option)
                                threadId = if (conv != null) conv.getStringId() else null
                            }

                            sharingRepository.sendMessage(
                                msg.getMessage(),
                                msg.getChatAttachment(), option, threadId, msg.getThreadId(),
                                msg.isSplash(), true
                            )
                        }
                    }
                }
            }
            // With exactly one recipient, the screen moves to that conversation. openContact
            // ignores this when the recipient is the current contact.
            if (contacts != null) {
                if (contacts.size == 1) {
                    openContact(contacts.get(0), null)
                }
            }
            val d = forwardViewModel.forwardedMessages

            // Clearing the list stops a later share from the picker being treated as another
            // forward.
            d?.clear()
        }
    }

    /**
     * Stores the messages for onShareMessages and opens the phone-book picker in ForwardMessage
     * mode, with the current contact passed as GROUP_ID.
     */
    override fun onForwardMessages(chatMessages: ArrayList<ChatMessage>?) {
        val fmModel = forwardViewModel
        fmModel.forwardedMessages = chatMessages

        val bundle: Bundle = Bundle()

        bundle.putSerializable(
            "SCREEN MODE",
            PhoneBookListFragmentMode.ForwardMessage
        )
        bundle.putString("GROUP_ID", contactId)
        bundle.putString("HEADER", getString(R.string.forward_to))
        findNavController(R.id.nav_host_fragment)
            .navigate(
                R.id.UCSN_phoneBookSearchListFragment, bundle, null, null
            )
    }

    /**
     * Makes the chosen contact active, passing false as the second flag, unlike refreshChatHistory
     * on selection changes.
     */
    override fun onContactSelected(contactId: String?) {
        contactsViewModel.setActiveContact(contactId, false)
    }

    /**
     * A Camera contact is prepared in the playback controller and opened in CameraActivity, with
     * navOps used as activity start options. Any other different id opens a fresh instance of this
     * screen, and navOps is ignored. The current contact's own id, when it is not a camera, does
     * nothing.
     */
    override fun openContact(contactId: String?, navOps: Bundle?) {
        val contact = contactRepository.getContact(contactId)

        if (contact is Camera) {
            transmissionRepository.prepareCamera(contactId)
            val intent = Intent(this, CameraActivity::class.java)
            intent.putExtra("contactId", contactId)
            startActivity(intent, navOps)
        } else if (this.contactId != contactId) {
            val intent =
                Intent(this, UnifiedContactActivity::class.java)
            intent.putExtra("contactId", contactId)
            startActivity(intent)
        }
    }

    /**
     * Requests a video call through the voice service. The result reports only whether an id was
     * given, so it is true even when no voice service exists.
     */
    override fun onCallContact(contactId: String?): Boolean {
        if (contactId != null) {
            val voipService = transmissionRepository.sdk.getVoipService()
            if (voipService != null) {
                voipService.requestVideo(contactId, true)
            }
        }
        return contactId != null
    }

    override fun onAddressSelected(item: String?) {
        openContact(item, null)
    }

    /**
     * Treats the point-of-interest id as a PTT target, the same way onPttAction does for this
     * contact.
     */
    override fun onPoiSelected(item: String?) {
        messagesViewModel.pttRequest.value = item
    }

    override fun onPoiDeselected(item: String?) {
        openContact(item, null)
    }

    override fun onContactClick(item: String) {
        openContact(item, null)
    }

    override fun onEmergencyContactClick(emergencyContactId: String) = openContact(emergencyContactId, null)

    /**
     * Returns false, and changes nothing, when the SDK has no voice service.
     */
    override fun onRejectIncoming(contactId: String): Boolean {
        // the incoming transmission is no longer heard: its session is muted until it ends
        val voipService = transmissionRepository.sdk.getVoipService() ?: return false
        voipService.SetIsCurrentSessionMute(contactId, true)
        return true
    }

    /**
     * Runs only when no session is active. If PTT is not pressed, it mutes this contact's session
     * when that session is active and unmuted. Then, if this contact was the selected or previous
     * one and focus is not held by a group (or focus is off), it chooses a new selection and
     * clears the user selection.
     */
    override fun onDestroy() {
        super.onDestroy()

        val currentChannelId = transmissionRepository.activeSessionId()
        if (currentChannelId == null || currentChannelId.isEmpty()) {
            val viewModel = contactsViewModel
            val deselectedContactId = contactId
            val appService = viewModel.service
            if (appService != null) {
                val voipService = appService.getVoipService()
                if (voipService != null) {
                    Logger.debug("dk.j", "onUserDeselectContact, contactId = " + deselectedContactId)
                    if (!voipService.isPttPressed) {
                        val session = voipService.getSession(deselectedContactId)
                        if (session != null && !session.isMuted && session.isActive()) {
                            voipService.SetIsCurrentSessionMute(deselectedContactId, true)
                        }
                    }
                    if ((voipService.contactStore.getContact(voipService.focusedContactId) !is Group || !voipService.isFocusEnabled) &&
                        (TextUtils.equals(voipService.selectedContactId, deselectedContactId) ||
                                TextUtils.equals(voipService.previousContactId, deselectedContactId))
                    ) {
                        // A pending contact that has not yet been handled takes priority over the
                        // reply-mode choice below.
                        if (!TextUtils.isEmpty(voipService.pendingContactId) && !voipService.isPendingHandled) {
                            voipService.selectContact(voipService.pendingContactId)
                        } else {
                            val settings = voipService.settings
                            // Without settings, the reply mode defaults to SELECTED_CONTACT.
                            val replyMode = if (settings != null) {
                                settings.getReplyMode()
                            } else {
                                ReplyMode.SELECTED_CONTACT
                            }
                            // When the pending id is handled and empty, replyContactId is that
                            // empty id, so the last branch selects nothing. Otherwise it is the
                            // settings' default reply contact, or empty without settings.
                            val replyContactId = if (voipService.isPendingHandled && TextUtils.isEmpty(voipService.pendingContactId)) {
                                voipService.pendingContactId
                            } else {
                                val currentSettings = voipService.settings
                                if (currentSettings != null) currentSettings.getDefaultReplyContactId() else ""
                            }
                            if (replyMode == ReplyMode.SELECTED_CONTACT) {
                                voipService.selectContact(voipService.selectedContactId)
                            } else if (replyMode == ReplyMode.RETURN_AFTER_7_SECONDS) {
                                // A return timer is started only when the service is idle and none
                                // is already running, so repeated destroys do not start a second
                                // one.
                                if (!voipService.isBusy && voipService.returnTimer == null) {
                                    voipService.startReturnTimer()
                                }
                            } else if (voipService.contactStore.myContact != null && !TextUtils.isEmpty(replyContactId)) {
                                voipService.selectContact(replyContactId)
                            }
                        }
                        // The selection is cleared after the branches, so the SELECTED_CONTACT
                        // branch re-selects the id that was selected before this point.
                        voipService.selectedContactId = null
                        voipService.isUserSelected = false
                    }
                }
            }
        }
    }

    /**
     * When the screen comes back, this re-shows the notification dismissed in onPause. It applies
     * if the current transmission is active and is either for another contact, or for this contact
     * while the video screen shows a different contact.
     */
    override fun onResume() {
        super.onResume()

        var shouldOpenTransmissionScreen = false

        val transmissionEvent = contactsViewModel.getContactTransmissionChangeEvent()
        if (transmissionEvent != null) {
            val currentTransmission = transmissionEvent.value
            if (currentTransmission != null && TransmissionType.isActive(currentTransmission.transmissionType)) {
                if (currentTransmission.contactId == contactId) {
                    // For this contact, the notification appears only if a MainVideoScreen is
                    // found and it shows another contact. With no video fragment, nothing is
                    // shown.
                    if (MainVideoScreen.findVideoFragment(supportFragmentManager) is MainVideoScreen) {
                        val videoScreen = MainVideoScreen.findVideoFragment(supportFragmentManager) as MainVideoScreen
                        if (!TextUtils.equals(contactId, videoScreen.contactId)) {
                            shouldOpenTransmissionScreen = true
                        }
                    }
                } else {
                    shouldOpenTransmissionScreen = true
                }
            }
        }

        if (shouldOpenTransmissionScreen) {
            val currentTransmission = contactsViewModel.getContactTransmissionChangeEvent()?.value
            if (currentTransmission != null) {
                showTransmissionNotification(
                    transmission = currentTransmission,
                    contact = contactRepository.getContact(
                        currentTransmission.contactId
                    ),
                    initiator = contactRepository.getContact(currentTransmission.activeContactId),
                    onClick = ::onNotificationClick
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Notifications are shown only while the screen is in the foreground, and onResume
        // restores them.
        dismissTransmissionNotification()
    }

    override fun onBackPressed() {
        // When the zoom helper consumes the back press, the activity stays open and the messages
        // banner is shown again. Hidden is false, which makes it visible.
        if (backPressHandler.handleBack(false)) {
            setMessagesBannerVisibleOverride(false)
            return
        }

        super.onBackPressed()
    }

    /**
     * Builds the contact menu each time it opens. Mute and focus entries are toggled in pairs,
     * chat items are hidden when chat is disabled, the map entry follows account settings,
     * location and the current fragment, and action contacts lose their PTT, focus and map
     * entries.
     */
    private fun showContactMenu() {
        val popup = PopupMenu(this, binding.AUCProfile.PHMenu)
        popup.inflate(R.menu.contact_screen_menu)
        if (contact != null) {

            val currentFocusedContact = contactRepository.getFocusedContact()
            val currentFocusContactId = currentFocusedContact?.getId()

            // Whether this contact is focused comes from the contact repository. The focus entry
            // below also asks the group manager whether any focus is active.
            val isContactFocused =
                TextUtils.equals(contact!!.getId(), currentFocusContactId)

            popup.getMenu().findItem(R.id.CSM_mute).setVisible(contact!!.isMutePtt() == false)
            popup.getMenu().findItem(R.id.CSM_unmute).setVisible(contact!!.isMutePtt() == true)

            val muteChatItem = popup.getMenu().findItem(R.id.CSM_mute_chat)
            val isMuteChat = contact!!.isMuteChat() == true
            muteChatItem.setVisible(!isMuteChat && !screenPolicy.isChatDisabled)

            val unMuteChatItem =
                popup.getMenu().findItem(R.id.CSM_unmute_chat)
            unMuteChatItem.setVisible(
                contact!!.isMuteChat() == true && !screenPolicy.isChatDisabled
            )
            val focusMenuItem =
                popup.getMenu().findItem(R.id.CSM_focus_contact)
            val cancelFocusMenuItem = popup.getMenu()

            // Focus is offered only for a contact with PTT unmuted that is not focused itself, and
            // only when no focus is active or the group manager's focus is already on this
            // contact.
            focusMenuItem.setVisible(
                contact!!.isMutePtt() == false &&
                        !isContactFocused &&
                        (focusRepository.isFocusActive() == false || focusRepository.getFocusedContactId() == contact!!.getId())
            )
            val item = cancelFocusMenuItem.findItem(R.id.CSM_cancel_focus_contact)
            item.setVisible(isContactFocused)

            val mapItem =
                popup.getMenu().findItem(R.id.CSM_map)

            val accountData = contactsViewModel.getAccount()
            val account = accountData?.value
            val accountSettings = account?.getAccountSettings()
            // The first pass follows the account's map setting. If there is no account or no
            // settings, showMap is false and the entry starts hidden.
            val showMap = accountSettings?.isMap() == true

            mapItem.setVisible(showMap)
            // Only non-bot users can show the map. Groups, bots and other contacts always have the
            // entry hidden.
            if (contact is User && contact !is Bot) {

                val navFragment = supportFragmentManager
                    .findFragmentById(R.id.nav_host_fragment)

                val hostedFragments = navFragment?.childFragmentManager?.fragments

                val firstFragment = hostedFragments?.get(0)

                // The entry is hidden when the map is already the first hosted fragment.
                if (firstFragment is MapFragment) {
                    popup.getMenu().findItem(R.id.CSM_map)
                        .setVisible(false)
                } else {
                    val currentAccount = contactsViewModel.getAccount()?.value

                    val currentAccountSettings = currentAccount?.getAccountSettings()

                    // With the map setting on and no known location, the entry stays in the menu
                    // but is disabled and greyed, with the location_denied text. If the settings
                    // are null, the entry stays hidden from the first pass, because this branch
                    // never makes it visible.
                    if (currentAccountSettings == null || currentAccountSettings.isMap() == true) {
                        if ((contact as User).getLocation() == null) {
                            val mapMenuItem =
                                popup.getMenu().findItem(R.id.CSM_map)
                            mapMenuItem.setEnabled(false)
                            val notAvailableText = getString(R.string.location_denied)
                            val spannableString = SpannableString(notAvailableText)
                            spannableString.setSpan(
                                ForegroundColorSpan(Color.GRAY), 0, spannableString.length, 0
                            )

                            mapMenuItem.setTitle(spannableString)
                        }
                    } else {
                        popup.getMenu().findItem(R.id.CSM_map)
                            .setVisible(false)
                    }
                }
            } else {
                popup.getMenu().findItem(R.id.CSM_map)
                    .setVisible(false)
            }

            val moreInfoMenuItem =
                popup.getMenu().findItem(R.id.CSM_more_info)
            // Groups get the more-info entry and every other contact gets more-details, so exactly
            // one of the two is visible.
            moreInfoMenuItem.setVisible(contact is Group)
            popup.getMenu().findItem(R.id.CSM_more_details)
                .setVisible(contact !is Group)

            // Action contacts have no PTT, focus or map entries
            val pushToAction = contact?.getPushToAction()
            if (pushToAction != null && !pushToAction.isEmpty()) {
                popup.getMenu().findItem(R.id.CSM_mute).setVisible(false)
                popup.getMenu().findItem(R.id.CSM_unmute).setVisible(false)
                popup.getMenu().findItem(R.id.CSM_focus_contact)
                    .setVisible(false)
                popup.getMenu().findItem(R.id.CSM_map).setVisible(false)
            }
        }
        // Only the chat mute and unmute items are handled here. Any other item returns false, so
        // this listener does nothing for it.
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.CSM_mute_chat -> {
                    setContactMuteChat(contactId, true)
                    true
                }
                R.id.CSM_unmute_chat -> {
                    setContactMuteChat(contactId, false)
                    true
                }
                else -> false
            }
        }

        // setForceShowIcon needs API 29 and setGroupDividerEnabled needs API 28, so older devices
        // show the plain menu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            popup.getMenu().setGroupDividerEnabled(true)
        }
        popup.show()
    }

    /**
     * Ignores inactive transmissions. For an active one, it shows a notification unless this
     * screen already shows the sender, then stops local message playback if an audio or video
     * transmission is incoming.
     */
    private fun onContactTransmissionChanged(transmissionChangeEvent: UIContactTransmissionChangeEvent) {
        Logger.debug(
            logTag,
            "observe: getContactTransmissionChangeEvent()"
        )
        if (!TransmissionType.isActive(transmissionChangeEvent.transmissionType)) {
            return
        }

        // Skip the notification when this screen already shows the transmitting contact
        if (!TextUtils.equals(contactId, transmissionChangeEvent.contactId) ||
            (MainVideoScreen.findVideoFragment(supportFragmentManager) is MainVideoScreen &&
                    !TextUtils.equals(
                        transmissionChangeEvent.contactId,
                        (MainVideoScreen.findVideoFragment(supportFragmentManager) as MainVideoScreen).contactId
                    ))
        ) {
            showTransmissionNotification(
                transmission = transmissionChangeEvent,
                contact = contactRepository.getContact(
                    transmissionChangeEvent.contactId
                ),
                initiator = contactRepository.getContact(transmissionChangeEvent.activeContactId),
                onClick = ::onNotificationClick
            )
        }

        val activeTransmission = transmissionRepository.getActiveTransmission(transmissionChangeEvent.contactId)
        val incomingType = activeTransmission?.getIncomingTransmissionType()

        // The four audio and video incoming types, including interrupted ones, all halt playback
        // of a recorded message, so live audio does not play over it.
        if (incomingType == TransmissionType.Video ||
            incomingType == TransmissionType.Audio ||
            incomingType == TransmissionType.InterruptedVideo ||
            incomingType == TransmissionType.InterruptedAudio
        ) {
            val player = transmissionRepository.getMediaPlayer()
            if (player != null && player.isPlaying()) {
                val currentRecording =
                    transmissionRepository.getPlaybackState().currentMessage
                // Playback stops only when the controller reports a current message. A playing
                // media player with no current message is left running.
                if (currentRecording != null) {
                    currentRecording.isPlaying = false
                    transmissionRepository.getMediaPlayer()?.stop()
                    // Hardware volume keys are pointed back to the controller's stream once
                    // playback stops.
                    setVolumeControlStream(transmissionRepository.getVolumeStream())

                    val navFragment = supportFragmentManager
                        .findFragmentById(R.id.nav_host_fragment)

                    val hostedFragments = navFragment?.childFragmentManager?.fragments
                    val firstFragment = hostedFragments?.get(0)

                    // The first hosted fragment, either the chat or the playback list, is told to
                    // reset its playing state, so its UI matches the stopped player.
                    if (firstFragment is UnifiedChatFragment) {
                        firstFragment.forceStopPlayAttachment()
                    }
                    if (firstFragment is PlayBackFragment) {
                        val adapter = firstFragment.adapter
                        adapter?.stopPlaying(currentRecording)
                    }
                }
            }
        }
    }

    private fun onNotificationClick(contactId: String) {
        openContact(contactId, null)
    }

    /**
     * Written by onLocationSelected and read by onShareMessages when no messages are being
     * forwarded. Point.fromLngLat takes longitude first, then latitude.
     */
    var shareMessage: String? = ""
    var addressToShare = Point.fromLngLat(0.0, 0.0)
    /**
     * Stores the picked location and opens the same picker as a forward, with the send_to header
     * and no GROUP_ID. Since no forwarded messages are stored, the result goes down the
     * location-share path.
     */
    override fun onLocationSelected(point: Point?, addressText: String?) {
        addressToShare = point
        shareMessage = addressText

        val bundle: Bundle = Bundle()
        bundle.putSerializable(
            "SCREEN MODE",
            PhoneBookListFragmentMode.ForwardMessage
        )
        bundle.putSerializable("HEADER", getString(R.string.send_to))
        findNavController(R.id.nav_host_fragment)
            .navigate(
                R.id.UCSN_phoneBookSearchListFragment, bundle, null, null
            )
    }

    /**
     * A null or empty status hides the line completely, rather than leaving an empty gap.
     */
    private fun updateStatusText(statusText: String?) {
        if (statusText == null || statusText.isEmpty()) {
            binding.AUCProfile.PHStatus
                .setVisibility(View.GONE)
        } else {
            binding.AUCProfile.PHStatus
                .setVisibility(View.VISIBLE)
            binding.AUCProfile.PHStatus.setText(statusText)
        }
    }

    /**
     * Shows the dialog once, and only when the repository no longer returns the contact. The name
     * comes from the cached contact, and closing the dialog finishes the screen.
     */
    fun showContactMissingDialog() {
        if (dialogShown == true) return
        if (contactRepository.getContact(contactId) == null) {
            dialogShown = true
            DialogUtils.showContactNotFoundDialog(
                this,
                contact?.getDisplayName(), { finish() }
            )
        }
    }

    /**
     * When asked to select even an online contact, a contact that is transmitting or focused first
     * gets a confirmation dialog, and becomes active only from its callback. Otherwise it becomes
     * active at once. For example, a selection change while the contact is focused raises the
     * dialog, while a focus-change refresh (false) does not.
     */
    fun refreshChatHistory(alwaysSelectContactIfOnline: Boolean) {
        val currentContactId = contactId ?: return
        val isTransmitting = TextUtils.equals(
            transmissionRepository.getTransmittingContactId(),
            currentContactId
        )
        val isFocus = TextUtils.equals(
            focusRepository.getFocusedContactId(),
            currentContactId
        )

        if (alwaysSelectContactIfOnline && (isTransmitting || isFocus)) {
            val contact = contactRepository.getContact(currentContactId)
            DialogUtils.showFocusedContactDialog(
                this,
                contact,
                isTransmitting,
                isFocus,
                dialogStrings
            ) {
                // Launching in lifecycleScope drops the activation if the activity is destroyed
                // before it runs.
                lifecycleScope.launch(Dispatchers.Main) {
                    contactsViewModel.setActiveContact(currentContactId, alwaysSelectContactIfOnline)
                }
            }
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                contactsViewModel.setActiveContact(currentContactId, alwaysSelectContactIfOnline)
            }
        }

    }

    /**
     * Reads the cached contact. A missing contact, or an unknown mute state, hides the icon.
     */
    fun updateMuteChatIcon() {
        binding.AUCProfile.PHMuteChat
            .setVisibility(
                if (contact != null && contact!!.isMuteChat() == true) View.VISIBLE else View.GONE
            )
    }

    /**
     * Uses a fresh repository lookup. It does nothing when the contact is missing or already in
     * the requested state. If the repository refuses the change, a failure dialog is shown and the
     * icon stays as it was.
     */
    fun setContactMuteChat(contactId: String?, isMuted: Boolean) {
        val contact = contactRepository.getContact(contactId)

        if (contact == null || contact.isMuteChat() == isMuted) {
            return
        }

        if (!contactRepository.setMuteChat(contact.getId(), isMuted)) {
            DialogUtils.showMuteChatFailedDialog(
                this,
                contactId,
                isMuted
            )

            return
        }

        updateMuteChatIcon()
    }

    /**
     * These overrides take a hidden or visible flag. Hidden true, or isVisible false, sets the
     * view to GONE so it takes no space.
     */
    override fun setContactViewVisibleOverride(hidden: Boolean) {
        binding.AUCProfile.root
            .setVisibility(if (hidden) View.GONE else View.VISIBLE)
    }

    override fun setVideoButtonVisibleOverride(isVisible: Boolean) {
        binding.AUCProfile.PHVideo.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun setMessagesBannerVisibleOverride(hidden: Boolean) {
        binding.AUCMessageBanner.setVisibility(if (hidden) View.GONE else View.VISIBLE)
    }

    /**
     * isChangingConfigurations is true for any configuration change, not only rotation. The flag
     * makes the next onCreate skip the first-start contact selection.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isChangingConfigurations()) {
            outState.putBoolean("was_rotated", true)
        }
    }
}
