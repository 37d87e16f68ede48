package ba

import ak.PoorConnectionEvent
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.PelbeRenSdk_
import com.pelberen.sdk.models.Connectivity
import com.pelberen.sdk.models.RecentType
import com.pelberen.sdk.models.TransmissionType
import com.pelberen.sdk.models.contacts.Camera
import com.pelberen.sdk.models.contacts.Contact
import com.pelberen.sdk.models.contacts.User
import com.pelberen.sdk.models.presence.Presence
import com.pelberen.sdk.models.presence.PresenceStatus
import com.pelberen.sdk.models.userProfile.Account
import com.vellerex.italk.gui.events.UIAccountLoadedEvent
import com.vellerex.italk.gui.events.UIActivePttChangedEvent
import com.vellerex.italk.gui.events.UICallLogsChangeEvent
import com.vellerex.italk.gui.events.UICamerasChangeEvent
import com.vellerex.italk.gui.events.UIChangeDeviceLocationModeEvent
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent
import com.vellerex.italk.gui.events.UIContactPresenceChangedEvent
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent
import com.vellerex.italk.gui.events.UIContactsAddedEvent
import com.vellerex.italk.gui.events.UIContactsChangedEvent
import com.vellerex.italk.gui.events.UIContactsDetailsUpdateEvent
import com.vellerex.italk.gui.events.UIContactsRemovedEvent
import com.vellerex.italk.gui.events.UIEmergencyCallStateChangeEvent
import com.vellerex.italk.gui.events.UIExternalPttEvent
import com.vellerex.italk.gui.events.UIIncomingChatMessagesEvent
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent
import com.vellerex.italk.gui.events.UIOnLoginStateChangeEvent
import com.vellerex.italk.gui.events.UIServiceConnectionStateChangedEvent
import com.vellerex.italk.gui.events.UISettingsChangedEvent
import com.vellerex.italk.gui.events.UIUserProfileImageChangedEvent
import com.vellerex.italk.gui.managers.LoginManager_
import com.vellerex.italk.gui.managers.SettingsManager_
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_
import com.vellerex.italk.service.iTalkService
import com.vellerex.italk.service.models.LoginState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import search.SearchData
import video.MainVideoState
import kotlin.concurrent.thread

/**
 * The account's state that the Kotlin screens observe: connectivity, the user's presence and account,
 * contacts, transmissions, the PTT and focus contacts. Fed by the service's events on the app's bus
 * (ServiceConnectionManager posts them), starting from the SDK's current state. A contact's screen
 * gives it its contact ("contactId" of the screen's intent, in handle), whose presence it follows.
 */
class AccountViewModel @JvmOverloads constructor(application: Application, handle: SavedStateHandle? = null) :
    AndroidViewModel(application) {
    val sdk: PelbeRenSdk = PelbeRenSdk_.getInstance_(application)
    val serviceConnection: ServiceConnectionManager = ServiceConnectionManager_.getInstance_(application)

    /** The bound service, or null before it is bound. */
    val service: iTalkService? get() = serviceConnection.boundService

    private val connectivity = MutableLiveData(sdk.connectivity)
    private val myPresence = MutableLiveData(sdk.lastPresence)
    private val account = MutableLiveData<Account?>(sdk.restService.account)
    private val contacts = MutableLiveData(allContacts())
    private val cameras = MutableLiveData<List<Camera>>(sdk.contactsService.cameras)
    private val transmission = MutableLiveData<UIContactTransmissionChangeEvent>()
    private val selectedContactId = MutableLiveData<String?>(sdk.voipService.selectedContactId)
    private val focusContactId = MutableLiveData<String?>(sdk.voipService.focusedContactId)
    private val imagePath = MutableLiveData<String?>(sdk.profileImageFile?.path)
    private val imageChanged = MutableLiveData<Boolean>()
    private val screenContactId: String? = handle?.get("contactId")
    private val presenceText = MutableLiveData<String?>()
    private val statusText = MutableLiveData<String?>()
    private val contactDetails = MutableLiveData<Set<String>>()
    private val callState = MutableLiveData<UIEmergencyCallStateChangeEvent>()
    private val externalPtt = MutableLiveData<Boolean>()
    private val serviceState = MutableLiveData<Boolean>()
    private val closeScreen = MutableLiveData<Unit>()
    private val muteChatRequest = MutableLiveData<Boolean>()
    private val noGps = MutableLiveData<Boolean>()
    private val messages = MutableLiveData<UIIncomingChatMessagesEvent>()
    private val videoScreenOpened = MutableLiveData<Boolean>()
    private val recentCalls = MutableLiveData<Unit>()
    private val presences = MutableLiveData<Set<String>>()
    private val searchResults = MutableLiveData<List<SearchData>>()
    private var searchJob: Job? = null

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun getConnectivity(): LiveData<Connectivity> = connectivity
    fun getMyPresence(): LiveData<Presence> = myPresence
    fun getAccount(): LiveData<Account?> = account
    /** Every contact (users, groups, cameras), again after each change. */
    fun getContactsChangedEvent(): LiveData<List<Contact>> = contacts
    fun getCameras(): LiveData<List<Camera>> = cameras
    /** The last transmission that started or ended. */
    fun getContactTransmissionChangeEvent(): LiveData<UIContactTransmissionChangeEvent> = transmission
    /** The contact that PTT goes to. */
    fun getSelectedContactId(): LiveData<String?> = selectedContactId
    /** The focus mode contact; null when focus mode is off. */
    fun getFocusContactId(): LiveData<String?> = focusContactId
    /** GPS is switched off on the device (the map shows the last known location). */
    fun getIsNoGps(): LiveData<Boolean> = noGps
    /** The SDK has no offline mode, and the media stack reports no call quality here: neither changes. */
    fun getIsOfflineMode(): LiveData<Boolean> = MutableLiveData(false)
    fun getIsPoorConnection(): LiveData<PoorConnectionEvent?> = MutableLiveData(null)

    /** The screen's contact's presence (its type), after each change of it. */
    fun getPresenceTextEvent(): LiveData<String?> = presenceText
    /** The screen's contact's statuses (emergency, lone worker, ...), after a change of its presence that has any. */
    fun getStatusTextEvent(): LiveData<String?> = statusText
    /** The contacts whose details (PTT or chat mute, ...) changed last. */
    fun getContactDetailsEvent(): LiveData<Set<String>> = contactDetails
    /** The emergency call, as it starts, connects and ends. */
    fun getCallState(): LiveData<UIEmergencyCallStateChangeEvent> = callState
    /** The phone's PTT key, pressed or let go. */
    fun getPttLockState(): LiveData<Boolean> = externalPtt
    /** The app's service bound (true) or gone. */
    fun getServiceStateEvent(): LiveData<Boolean> = serviceState
    /** The user logged out: the account's screens close. */
    fun getCloseScreenEvent(): LiveData<Unit> = closeScreen
    /** A page's request to the screen to mute (true) or unmute its contact's chat. */
    fun getMuteChatRequestEvent(): MutableLiveData<Boolean> = muteChatRequest
    /** The chat messages that came in last. */
    fun getMessageUpdates(): LiveData<UIIncomingChatMessagesEvent> = messages
    /** Set when a video tile opened the full video screen. */
    fun videoScreenOpened(): MutableLiveData<Boolean> = videoScreenOpened

    /** The call logs changed. */
    fun getRecentCalls(): LiveData<Unit> = recentCalls

    /** The contacts whose presence changed. */
    fun getPresences(): LiveData<Set<String>> = presences

    /** Makes the contact the one PTT goes to, kept for holdMs against other contacts' transmissions (as the home screen selects). */
    fun selectContact(holdMs: Int, contactId: String?, isUserSelected: Boolean) =
        sdk.voipService.setSelectedContactId(contactId, isUserSelected, holdMs)

    /** In group mode: the group takes the focus, and (with select) becomes the one PTT goes to. */
    fun selectGroup(groupId: String?, focus: Boolean, select: Boolean) {
        if (groupId == null) return
        if (focus) SettingsManager_.getInstance_(getApplication()).setFocusModeContactId(groupId)
        if (select) sdk.voipService.onUserSelectContact(groupId)
    }

    /** Makes the contact the one PTT goes to; unless always, only when no contact is selected. */
    fun setActiveContact(contactId: String?, always: Boolean) {
        if (contactId == null || (!always && sdk.voipService.selectedContactId != null)) return
        sdk.voipService.onUserSelectContact(contactId)
    }

    /** The user's own contact, again after each change of the contacts. */
    fun getSettingsUserModel(): LiveData<User?> = contacts.map { sdk.contactsService.myContact }

    /** The statuses (emergency, lone worker, ...) of the user's own presence. */
    fun getMyPresenceStatuses(): LiveData<HashSet<PresenceStatus>> = myPresence.map { HashSet(it?.presenceStatuses ?: emptySet()) }

    /** The file of the user's profile picture, or null when there is none. */
    fun imagePath(): LiveData<String?> = imagePath

    /** Whether the user's last picture change reached the server. */
    fun isUserImageDownLoaded(): LiveData<Boolean> = imageChanged

    /** Sends the user's new picture (a JPEG) to the server, or removes it (null); the answer comes as UIUserProfileImageChangedEvent. */
    fun setProfileImage(jpeg: ByteArray?) {
        thread { serviceConnection.onUserProfileImageChangedEvent(sdk.setProfileImage(jpeg)) }
    }

    /** Chat files and monitoring mode, which the newer screens follow, don't reach them in this app: none come. */
    fun getFileAvailableEvent(): LiveData<String>? = null
    fun getFileReceivingFailedEvent(): LiveData<String>? = null
    fun getMonitoringModeEnabled(): LiveData<Boolean>? = null

    /** Logs the user out (the server is told too), as the account page does. */
    fun logout() = LoginManager_.getInstance_(getApplication()).logout()

    /** The application search's starting list: the contacts of the recent calls, newest first. */
    fun getSearchHistory(): LiveData<List<SearchData>> = MutableLiveData(recentContacts())

    /** The contacts that the last search found. */
    fun getSearchResults(): LiveData<List<SearchData>> = searchResults
    fun getSyncedResults(): LiveData<List<SearchData>> = searchResults

    /** The history comes whole: no more of it. */
    suspend fun loadSearchHistory(searchUnlinkedUsers: Boolean): List<SearchData> = emptyList()

    /**
     * The contacts whose name holds the query (an empty query: the history); with remote and
     * searchUnlinkedUsers, also the server's users outside the contacts.
     */
    fun searchContactsByName(query: String?, searchUnlinkedUsers: Boolean, remote: Boolean) {
        searchJob?.cancel()
        if (query.isNullOrBlank()) {
            searchResults.value = recentContacts()
            return
        }
        val found = allContacts().filter { it.displayName.orEmpty().contains(query.trim(), ignoreCase = true) }
            .sortedBy { it.displayName }.map { SearchData(it.id, it.displayName) }
        searchResults.value = found
        if (remote && searchUnlinkedUsers) searchJob = viewModelScope.launch {
            val others = withContext(Dispatchers.IO) { sdk.searchGlobalContacts(query.trim()) }.orEmpty()
            searchResults.value = found + others.mapNotNull { user -> user.userId?.let { SearchData(it, user.displayName) } }
        }
    }

    /** The video screen opens for an incoming video (in a group, of its member who sends it). */
    fun getMainVideoState(): LiveData<MainVideoState> = transmission.map {
        MainVideoState(it.isIncoming && TransmissionType.isActiveVideo(it.transmissionType), it.contactId, it.activeContactId)
    }

    private fun recentContacts(): List<SearchData> = sdk.activityService.getCallLogsList(RecentType.All)
        .mapNotNull { sdk.contactsService.getContact(it.address) }.map { SearchData(it.id, it.displayName) }

    private fun allContacts(): List<Contact> =
        sdk.contactsService.users + sdk.contactsService.groups + sdk.contactsService.cameras

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UIConnectivityChangedEvent) {
        connectivity.value = event.connectivity
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIMyUserPresenceChangeEvent) {
        myPresence.value = event.presence
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIAccountLoadedEvent) {
        account.value = event.account
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIContactsChangedEvent) {
        contacts.value = allContacts()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UIContactsAddedEvent) {
        contacts.value = allContacts()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UIContactsRemovedEvent) {
        contacts.value = allContacts()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UICamerasChangeEvent) {
        cameras.value = event.cameras
        contacts.value = allContacts()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIContactTransmissionChangeEvent) {
        transmission.value = event
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UIActivePttChangedEvent) {
        selectedContactId.value = event.contact?.id
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UISettingsChangedEvent) {
        focusContactId.value = sdk.voipService.focusedContactId
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UIChangeDeviceLocationModeEvent) {
        noGps.value = !event.isGpsEnabled
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UICallLogsChangeEvent) {
        recentCalls.value = Unit
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UIContactPresenceChangedEvent) {
        presences.value = event.presenceMap.keys
        val user = sdk.contactsService.getContact(screenContactId ?: return) as? User ?: return
        if (!event.presenceMap.containsKey(screenContactId)) return
        presenceText.value = user.presence?.presenceType?.toString()
        user.presence?.presenceStatuses?.takeIf { it.isNotEmpty() }?.let { statusText.value = it.joinToString() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIContactsDetailsUpdateEvent) {
        contactDetails.value = event.updateContactIds
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIEmergencyCallStateChangeEvent) {
        callState.value = event
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIIncomingChatMessagesEvent) {
        messages.value = event
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIExternalPttEvent) {
        externalPtt.value = event.pressed
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: UIServiceConnectionStateChangedEvent) {
        serviceState.value = event.isConnected
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIOnLoginStateChangeEvent) {
        if (event.state == LoginState.LoggedOut) closeScreen.value = Unit
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UIUserProfileImageChangedEvent) {
        imageChanged.value = event.isSuccess
        imagePath.value = sdk.profileImageFile?.path
    }
}
