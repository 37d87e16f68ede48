/*
 * Acts as the SDK's facade: after injection, afterInject builds the services around one shared
 * ServerSession, initialize starts the event forwarder, the device receivers, Bluetooth and
 * location, and stop undoes those steps in the reverse direction. The user's own presence is
 * replaced as a whole under presenceLock. Each change is queued to the server on the single send
 * thread, posted on the general EventBus, and may start or end an emergency call. Group, contact
 * and profile requests are JSON messages that wait on a pooled thread for a bounded time and are
 * only sent while logged in. Listener calls always reach the main thread through deliver, and
 * LoginCallbacks passes login and logout on to every service in turn.
 */
package com.pelberen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.content.ContextCompat;
import androidx.room.Room;

import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.common.PlacesManager;
import com.pelberen.sdk.common.SdkPermissionsManager;
import com.pelberen.sdk.models.AddHockGroupCreationErrorType;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.models.LoginState;
import com.pelberen.sdk.models.OrganizationProfile;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.ServerUser;
import com.pelberen.sdk.models.SettingsModel;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.location.UserLocationUpdate;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.presence.PresenceMode;
import com.pelberen.sdk.models.presence.PresenceStatus;
import com.pelberen.sdk.models.presence.PresenceType;
import com.pelberen.sdk.models.presence.UserPelbeRenPresenceUpdate;
import com.pelberen.sdk.models.userProfile.Account;
import com.pelberen.sdk.receivers.ConnectivityReceiver;
import com.pelberen.sdk.receivers.events.BatteryLevelChangedEvent;
import com.pelberen.sdk.receivers.events.CellularCallStateChangedEvent;
import com.pelberen.sdk.receivers.events.ExternalChannelChangedEvent;
import com.pelberen.sdk.receivers.events.ExternalPttEvent;
import com.pelberen.sdk.receivers.events.HeadsetConnectivityChange;
import com.pelberen.sdk.services.Location.LocationService;
import com.pelberen.sdk.services.Location.MapsService;
import com.pelberen.sdk.services.bluetooth.BluetoothManager;
import com.pelberen.sdk.services.callLogsService.ActivityService;
import com.pelberen.sdk.services.callLogsService.events.CallLogsChangedEvent;
import com.pelberen.sdk.services.chatService.ChatService;
import com.pelberen.sdk.services.chatService.events.ChatConversationsChangeEvent;
import com.pelberen.sdk.services.chatService.events.ChatMessageStateChangeEvent;
import com.pelberen.sdk.services.chatService.events.ChatMessagesLoadedFromServerEvent;
import com.pelberen.sdk.services.chatService.events.IncomingChatMessagesEvent;
import com.pelberen.sdk.services.chatService.events.ReceiptReceivedEvent;
import com.pelberen.sdk.services.contactsService.ContactsService;
import com.pelberen.sdk.services.contactsService.events.ContactPresenceChangedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsAddedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsChangedEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsDetailsUpdateEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsRemovedEvent;
import com.pelberen.sdk.services.contactsService.events.GroupExpirationEvent;
import com.pelberen.sdk.services.contactsService.events.GroupExpirationTimeEndEvent;
import com.pelberen.sdk.services.contactsService.events.GroupMembersPresenceChangedEvent;
import com.pelberen.sdk.services.contactsService.events.OpenMapEvent;
import com.pelberen.sdk.services.eventCollecting.eventCollectorDb.EventCollectorDbHelper;
import com.pelberen.sdk.services.events.BluetoothConnectivityChange;
import com.pelberen.sdk.services.generalService.ApplicationVersionsService;
import com.pelberen.sdk.services.generalService.RestService;
import com.pelberen.sdk.services.generalService.events.AccountLoadedEvent;
import com.pelberen.sdk.services.generalService.events.ChangeDeviceLocationModeEvent;
import com.pelberen.sdk.services.generalService.events.LocationChangedEvent;
import com.pelberen.sdk.services.generalService.events.NewApplicationVersionEvent;
import com.pelberen.sdk.services.login.SdkLoginService;
import com.pelberen.sdk.services.mapEntityService.mapDbHelper.MapEntityDbHelper;
import com.pelberen.sdk.services.sensorService.SensorService;
import com.pelberen.sdk.services.session.ServerSession;
import com.pelberen.sdk.services.sip.SipService;
import com.pelberen.sdk.services.sip.events.CallPttStateChangedEvent;
import com.pelberen.sdk.services.sip.events.CallRtcpEvent;
import com.pelberen.sdk.services.timeFrameService.TimeFrameService;
import com.pelberen.sdk.services.voipService.VoipService;
import com.pelberen.sdk.services.voipService.events.ActivePttChangedEvent;
import com.pelberen.sdk.services.voipService.events.ContactTransmissionChangeEvent;
import com.pelberen.sdk.services.voipService.events.EmergencyCallStateChangeEvent;
import com.pelberen.sdk.services.xmpp.XmppMyUserPresenceChangeEvent;
import com.pelberen.sdk.services.xmpp.events.PelbeRenPresencesChangedEvent;
import com.pelberen.sdk.services.xmpp.events.UsersLocationsChangedEvent;
import com.pelberen.sdk.services.xmpp.events.XmppConnectionDeactivatedFromServerEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import eventbus.EventBus;

/**
 * The SDK's entry point, one per process (PelbeRenSdk_.getInstance_). It owns the session to the
 * operator's server and the services, keeps the user's own presence and the audio route, watches
 * the device (network, battery, wired headset, cellular calls) and hands the SDK's events to its
 * listener on the main thread.
 */
public class PelbeRenSdk {

    /**
     * What the SDK reports. Every call comes on the main thread.
     */
    public interface ISdkEventsListener {
        void onContactsAdded(ContactsAddedEvent event);

        void onContactsChanged(ContactsChangedEvent event);

        void onContactsRemoved(ContactsRemovedEvent event);

        void onContactsDetailsUpdate(ContactsDetailsUpdateEvent event);

        void onAccountLoaded(AccountLoadedEvent event);

        void onContactPttStateChanged(CallPttStateChangedEvent event);

        void onContactTransmissionChanged(ContactTransmissionChangeEvent event);

        void onStreamStatistics(CallRtcpEvent event);

        void onCallLogsChanged(CallLogsChangedEvent event);

        void onChatConversationsChanged(ChatConversationsChangeEvent event);

        void onChatMessagesLoadedFromServer(ChatMessagesLoadedFromServerEvent event);

        void onIncomingChatMessages(IncomingChatMessagesEvent event);

        void onReceiptReceived(ReceiptReceivedEvent event);

        void onChatMessageStateChanged(ChatMessageStateChangeEvent event);

        void onContactPresenceChanged(ContactPresenceChangedEvent event);

        void onUsersPelbeRenPresencesChanged(PelbeRenPresencesChangedEvent event);

        void onUsersLocationsChanged(UsersLocationsChangedEvent event);

        void onLocationChanged(LocationChangedEvent event);

        void onGroupMembersPresenceChange(GroupMembersPresenceChangedEvent event);

        void onActivePttChanged(ActivePttChangedEvent event);

        void onNewApplicationVersion(NewApplicationVersionEvent event);

        void onDeviceLocationModeChanged(ChangeDeviceLocationModeEvent event);

        void onEmergencyEvent(boolean isTimeCritical);

        void onOpenMapEvent(OpenMapEvent event);

        void onExternalChannelChangedEvent(ExternalChannelChangedEvent event);

        void onExternalPttEvent(ExternalPttEvent event);

        void onBluetoothConnectivityChanged(BluetoothConnectivityChange change);

        void onHeadsetConnectivityChanged(HeadsetConnectivityChange change);

        /**
         * Called only when setAudioSource actually changes the route, through deliver.
         */
        void onAudioSourceChanged(AudioSource audioSource);

        /**
         * Called only when getConnectivity gives a value different from the one last reported, so
         * repeated network broadcasts with no real change stay silent.
         */
        void onConnectivityChanged(Connectivity connectivityStatus);

        void onCellularCallStateChanged(CellularCallStateChangedEvent event);

        void onGroupExpirationEvent(GroupExpirationEvent event);

        void onGroupExpirationTimeEvent(GroupExpirationTimeEndEvent event);

        void onMyUserPresenceChange(XmppMyUserPresenceChangeEvent event);

        void onEmergencyCallStateChange(EmergencyCallStateChangeEvent event);

        void OnConnectionDeactivatedFromServerEvent(XmppConnectionDeactivatedFromServerEvent event);

        void onBatteryLevelChanged(BatteryLevelChangedEvent event);

        void onOrganizationProfileLoad(OrganizationProfile organizationProfile);
    }

    private static final String TAG = PelbeRenSdk.class.getSimpleName();
    /**
     * The session gets this many milliseconds for an answer, and request waits one second longer
     * for the whole call.
     */
    private static final long REQUEST_TIMEOUT_MS = 5000;
    /**
     * Used only by initAutomaticallyLogout, which schedules the logout on sendExecutor with this
     * delay in hours.
     */
    private static final long AUTOMATIC_LOGOUT_HOURS = 12;

    protected Context context;
    protected ContactsService contactsService;
    protected VoipService voipService;
    protected ChatService chatService;

    /**
     * The one connection that every service built in afterInject shares, including the three
     * injected ones that receive it through init.
     */
    private final ServerSession session = new ServerSession();
    /**
     * Bound to the main looper, so every listener call posted through it runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Messages go out in order on one thread; it also runs the automatic logout.
    private final ScheduledExecutorService sendExecutor = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "sdk-send"));
    /**
     * A cached pool gives each blocking request its own thread, so a caller that stops waiting can
     * cancel that thread with an interrupt without holding up the send thread.
     */
    private final ExecutorService requestExecutor = Executors.newCachedThreadPool(r -> daemon(r, "sdk-request"));

    private SipService sipService;
    private ActivityService activityService;
    private SdkLoginService loginService;
    private RestService restService;
    private ApplicationVersionsService applicationVersionsService;
    private LocationService locationService;
    private MapsService mapsService;
    private TimeFrameService timeFrameService;
    private SensorService sensorService;
    private BluetoothManager bluetoothManager;
    private PlacesManager placesManager;
    private SdkPermissionsManager permissionsManager;
    private SdkEventForwarder eventForwarder;

    /**
     * Replaced as a whole by a copy and never changed in place, so a reader that takes it once
     * sees one consistent set of values.
     */
    private volatile SettingsModel settings = new SettingsModel();
    /**
     * Read again at delivery time, so clearing it in stop also drops callbacks that were already
     * queued.
     */
    private volatile ISdkEventsListener listener;
    /**
     * Guards initialize and stop against running twice; per initialize's contract both are called
     * on the main thread.
     */
    private boolean initialized;
    /**
     * Every receiver registered in initialize is added here, so stop can unregister each one and
     * then empty the list.
     */
    private final List<BroadcastReceiver> deviceReceivers = new ArrayList<>();

    private final Object presenceLock = new Object();
    /**
     * Never changed after it is stored: each change builds a new Presence, so a reference returned
     * by getLastPresence stays as it was.
     */
    private Presence lastPresence = new Presence();
    /**
     * Always passed through usableMode when it is set, so it is never emergency, unavailable or
     * null, and leaving the emergency always lands on a normal mode.
     */
    private PresenceMode modeBeforeEmergency = PresenceMode.available;

    private final Object connectivityLock = new Object();
    /**
     * Null until the first report, so the first notifyConnectivity always reaches the listener.
     */
    private Connectivity lastConnectivity;
    /**
     * Starts true and is overwritten in initialize from the current network before any broadcast
     * arrives.
     */
    private volatile boolean networkAvailable = true;

    private volatile AudioSource currentAudioSource = AudioSource.SPEAKER;
    private volatile boolean headphonesConnected;
    /**
     * Holds a TelephonyManager CALL_STATE_* value that onCellularCallState maps from the
     * phone-state broadcast.
     */
    private volatile int cellularCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * A value of -1 means not yet known; onBatteryLevel ignores any negative reading, so this
     * value is never reported.
     */
    private volatile float batteryLevel = -1;
    // No sensor reports to this server; the choice is kept.
    private volatile boolean sensorNotificationsEnabled;
    /**
     * Stays on until setEnableUsersLocations turns it off; a null argument there counts as off.
     */
    volatile boolean usersLocationsEnabled = true;
    volatile boolean usersPresenceEnabled = true;
    /**
     * Holds the pending background logout, if one is scheduled; it is read and written only while
     * holding this object's monitor.
     */
    private ScheduledFuture<?> automaticLogout;

    /** Builds the services once the injected fields are set (PelbeRenSdk_.init_). */
    protected void afterInject() {
        // The services are built in an order that matters. contactsService, voipService and
        // chatService are injected, so they only get init here, and they must be set before this
        // runs.
        permissionsManager = new SdkPermissionsManager(context);
        restService = new RestService();
        applicationVersionsService = new ApplicationVersionsService(context, session, requestExecutor);
        mapsService = new MapsService(session);
        bluetoothManager = new BluetoothManager(context);
        placesManager = new PlacesManager(this);
        // Passing this lets the services call back into the SDK, for example to read settings or
        // getLastPresence.
        contactsService.init(session, this);
        voipService.init(session, this);
        chatService.init(session, this);
        sipService = new SipService(context, session, this);
        activityService = new ActivityService(context, session, this);
        locationService = new LocationService(context, session, this);
        // LoginCallbacks is the way the login service reaches the other services on login and
        // logout.
        loginService = new SdkLoginService(session, this, new LoginCallbacks());
        eventForwarder = new SdkEventForwarder(this);
    }

    //
    // Life cycle
    //

    /** Takes the settings and the listener and starts watching the device; main thread. */
    public void initialize(Context context, SettingsModel settings, ISdkEventsListener listener) {
        // The first context given is kept as its application context; a later call does not
        // replace it.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        // A copy is stored, so the caller's later edits to its own object have no effect until
        // refreshSettings is called.
        this.settings = new SettingsModel(settings);
        this.listener = listener;
        // A second call without stop in between only swaps the settings and the listener and
        // leaves the receivers and services as they are.
        if (initialized) {
            return;
        }
        initialized = true;
        // The null check keeps the time-frame and sensor services and both Room databases from
        // being built again when initialize runs after a stop.
        if (timeFrameService == null) {
            timeFrameService = new TimeFrameService(this.context);
            sensorService = new SensorService(this.context);
            // No service reads these two yet: only their helpers' instances are set.
            MapEntityDbHelper.Companion.setInstance(
                    Room.databaseBuilder(this.context, MapEntityDbHelper.class, "MapEntities.db").build());
            EventCollectorDbHelper.Companion.setInstance(
                    Room.databaseBuilder(this.context, EventCollectorDbHelper.class, "EventCollector.db").build());
        }
        org.greenrobot.eventbus.EventBus bus = EventBus.getInstance(EventBusType.GENERAL);
        // The guard keeps the forwarder from being registered twice when initialize runs again
        // after stop.
        if (!bus.isRegistered(eventForwarder)) {
            bus.register(eventForwarder);
        }
        // The network and wired-headset state are read directly first, so getConnectivity and
        // initialAudioSource have values before the first broadcast arrives.
        networkAvailable = ConnectivityReceiver.getIsConnectedToNetwork(this.context);
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        headphonesConnected = audioManager != null && isWiredHeadsetOn(audioManager);
        registerDeviceReceivers();
        bluetoothManager.start();
        locationService.start();
        // This must come after bluetoothManager.start and after headphonesConnected is set,
        // because initialAudioSource reads both of them.
        currentAudioSource = initialAudioSource();
        // Reports the starting connectivity; after a stop and a new initialize it is reported only
        // if it differs from the last value.
        notifyConnectivity();
    }

    /** Closes the session (the user stays logged in for the next start) and stops watching the device. */
    public void stop() {
        if (!initialized) {
            return;
        }
        initialized = false;
        // Cancels a pending background logout, so it cannot fire while the SDK is stopped.
        initAutomaticallyLogout(false);
        loginService.stop();
        locationService.stop();
        bluetoothManager.stop();
        // Each receiver from initialize is unregistered, and the list is cleared so a later
        // initialize starts from an empty list.
        for (BroadcastReceiver receiver : deviceReceivers) {
            context.unregisterReceiver(receiver);
        }
        deviceReceivers.clear();
        EventBus.getInstance(EventBusType.GENERAL).unregister(eventForwarder);
        // Clearing the listener last drops any callbacks still waiting on the main thread, because
        // deliver reads the field when it runs.
        listener = null;
    }

    /**
     * Stores a copy and lets the voice and location services read the new values. The mute is
     * worked out again, since isPttDuringCellularCall may have changed. The current audio route
     * stays as it is.
     */
    public void refreshSettings(SettingsModel newSettings) {
        settings = new SettingsModel(newSettings);
        voipService.onSettingsChanged();
        locationService.onSettingsChanged();
        updateVoipServiceEntireVoiceMuted();
    }

    /** The settings the SDK runs with; never null. */
    public SettingsModel getSettings() {
        return settings;
    }

    /**
     * The pending automatic logout is cancelled first, so it cannot fire again after this explicit
     * logout.
     */
    public void logout(boolean sendToNetwork) {
        initAutomaticallyLogout(false);
        loginService.logout(sendToNetwork);
    }

    /**
     * In the background (true) the user is logged out after AUTOMATIC_LOGOUT_HOURS; back in the
     * foreground (false) that is called off. The settings have no value for it.
     */
    public void initAutomaticallyLogout(boolean start) {
        // The monitor makes the cancel-then-schedule pair atomic, so two callers can never leave
        // two timers running.
        synchronized (this) {
            if (automaticLogout != null) {
                // cancel(false) does not interrupt a logout that has already started on the send
                // thread.
                automaticLogout.cancel(false);
                automaticLogout = null;
            }
            // Called with false, this only cancels. A timer is started only while the login state
            // is Success, so a background start before login does nothing.
            if (!start || loginService.getLoginState() != LoginState.Success) {
                return;
            }
            // Runs on the single send thread, queued with outgoing messages, and calls
            // logout(true) so the server is told.
            automaticLogout = sendExecutor.schedule(() -> {
                Logger.info(TAG, "long in the background, logging out");
                loginService.logout(true);
            }, AUTOMATIC_LOGOUT_HOURS, TimeUnit.HOURS);
        }
    }

    //
    // Services
    //

    public SdkLoginService getLoginService() {
        return loginService;
    }

    public ContactsService getContactsService() {
        return contactsService;
    }

    public VoipService getVoipService() {
        return voipService;
    }

    public SipService getSipService() {
        return sipService;
    }

    public ChatService getChatService() {
        return chatService;
    }

    public ActivityService getActivityService() {
        return activityService;
    }

    public RestService getRestService() {
        return restService;
    }

    public ApplicationVersionsService getApplicationVersionsService() {
        return applicationVersionsService;
    }

    public LocationService getLocationService() {
        return locationService;
    }

    public MapsService getMapsService() {
        return mapsService;
    }

    public TimeFrameService getTimeFrameService() {
        return timeFrameService;
    }

    public SensorService getSensorService() {
        return sensorService;
    }

    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public PlacesManager getPlacesManager() {
        return placesManager;
    }

    public SdkPermissionsManager getPermissionsManager() {
        return permissionsManager;
    }

    //
    // Presence
    //

    /** The user's own presence; a new object on every change, never null. */
    public Presence getLastPresence() {
        // The lock makes sure a caller sees a presence that has been fully replaced, never one in
        // the middle of a change.
        synchronized (presenceLock) {
            return lastPresence;
        }
    }

    public void setPresenceMode(PresenceMode presenceMode) {
        // A null mode is ignored; emergency takes its own path so that the previous mode is saved.
        if (presenceMode == null) {
            return;
        }
        if (presenceMode == PresenceMode.emergency) {
            setEmergencyPresenceMode();
            return;
        }
        synchronized (presenceLock) {
            // The statuses are copied, never edited in place, because the stored Presence must not
            // change after it is published.
            HashSet<PresenceStatus> statuses = new HashSet<>(lastPresence.getPresenceStatuses());
            // Any normal mode clears both emergency statuses. For example, statuses {emergency,
            // loneWorker} with available give mode available and {loneWorker}. modeBeforeEmergency
            // is left as it was.
            statuses.remove(PresenceStatus.emergency);
            statuses.remove(PresenceStatus.emergencyManDown);
            changePresence(presenceMode, statuses);
        }
    }

    /**
     * Emergency mode, with an emergency call to the account's emergency contact or, without one,
     * to the reply contact. The mode it replaces comes back with returnToPreviousPresence.
     */
    public void setEmergencyPresenceMode() {
        synchronized (presenceLock) {
            // The mode is saved only on entering the emergency, so a second call keeps the mode
            // from before the first one; emergency or unavailable is saved as available.
            if (!lastPresence.isEmergency()) {
                modeBeforeEmergency = usableMode(lastPresence.getPresenceMode());
            }
            HashSet<PresenceStatus> statuses = new HashSet<>(lastPresence.getPresenceStatuses());
            statuses.add(PresenceStatus.emergency);
            changePresence(PresenceMode.emergency, statuses);
        }
    }

    public void returnToPreviousPresence() {
        synchronized (presenceLock) {
            // Does nothing outside an emergency. Otherwise it drops both emergency statuses and
            // restores the saved mode through changePresence, which then ends the emergency call.
            if (!lastPresence.isEmergency()) {
                return;
            }
            HashSet<PresenceStatus> statuses = new HashSet<>(lastPresence.getPresenceStatuses());
            statuses.remove(PresenceStatus.emergency);
            statuses.remove(PresenceStatus.emergencyManDown);
            changePresence(modeBeforeEmergency, statuses);
        }
    }

    /** A status beside the mode; an emergency one (man down) starts the emergency. */
    public void addPresenceStatus(PresenceStatus presenceStatus) {
        synchronized (presenceLock) {
            HashSet<PresenceStatus> statuses = new HashSet<>(lastPresence.getPresenceStatuses());
            // A status that is already set makes add return false, so nothing is sent or posted.
            // Adding emergencyManDown while available saves available and switches the mode to
            // emergency.
            if (statuses.add(presenceStatus)) {
                PresenceMode mode = lastPresence.getPresenceMode();
                if (presenceStatus == PresenceStatus.emergency || presenceStatus == PresenceStatus.emergencyManDown) {
                    if (!lastPresence.isEmergency()) {
                        modeBeforeEmergency = usableMode(mode);
                    }
                    mode = PresenceMode.emergency;
                }
                changePresence(mode, statuses);
            }
        }
    }

    /** Removing the last emergency status also leaves the emergency mode. */
    public void removePresenceStatus(PresenceStatus presenceStatus) {
        synchronized (presenceLock) {
            HashSet<PresenceStatus> statuses = new HashSet<>(lastPresence.getPresenceStatuses());
            // Removing a status that is not set changes nothing.
            if (!statuses.remove(presenceStatus)) {
                return;
            }
            PresenceMode mode = lastPresence.getPresenceMode();
            // The emergency mode ends only when neither emergency status is left. With {emergency,
            // emergencyManDown}, removing emergency keeps the mode; then removing emergencyManDown
            // restores modeBeforeEmergency.
            if (mode == PresenceMode.emergency && !statuses.contains(PresenceStatus.emergency)
                    && !statuses.contains(PresenceStatus.emergencyManDown)) {
                mode = modeBeforeEmergency;
            }
            changePresence(mode, statuses);
        }
    }

    public void exitDndMode() {
        // Only leaves DND, going to available; other modes stay as they are.
        if (getLastPresence().isDND()) {
            setPresenceMode(PresenceMode.available);
        }
    }

    public boolean isInEmergencyCallMode() {
        return getLastPresence().isEmergency();
    }

    /** The users' presence feed for the map (PelbeRenPresencesChangedEvent). */
    public void setEnableUsersPresence(Boolean enable) {
        // Boolean.TRUE.equals makes null count as off.
        usersPresenceEnabled = Boolean.TRUE.equals(enable);
    }

    /** The users' locations feed (UsersLocationsChangedEvent). */
    public void setEnableUsersLocations(Boolean enable) {
        usersLocationsEnabled = Boolean.TRUE.equals(enable);
    }

    /** The server pushes every change, so the contact's known presence is reported again. */
    public void requestPelbeRenPresence(String contactId) {
        Contact contact = contactsService.getContact(contactId);
        // Non-user contacts, unknown ids and users with no presence yet post nothing.
        if (!(contact instanceof User) || ((User) contact).getPresence() == null) {
            return;
        }
        Presence presence = ((User) contact).getPresence();
        ArrayList<UserPelbeRenPresenceUpdate> updates = new ArrayList<>();
        // The same presence is sent as both the new and the old value, so a subscriber sees it as
        // the current state without a real change.
        updates.add(new UserPelbeRenPresenceUpdate((User) contact, presence, presence));
        post(new PelbeRenPresencesChangedEvent(updates));
    }

    /** The server pushes every change, so the contact's known location is reported again. */
    public void requestLocation(String contactId) {
        Contact contact = contactsService.getContact(contactId);
        // Non-user contacts, unknown ids and users with no location post nothing.
        if (!(contact instanceof User) || contact.getLocation() == null) {
            return;
        }
        ArrayList<UserLocationUpdate> updates = new ArrayList<>();
        updates.add(new UserLocationUpdate((User) contact, contact.getLocation(), contact.getLocation()));
        post(new UsersLocationsChangedEvent(updates));
    }

    public String reverseGeocode(double latitude, double longitude) {
        return placesManager.reverseGeocode(context, latitude, longitude);
    }

    public String getCurrentFocusContactId() {
        return voipService.getCurrentFocusContactId();
    }

    public void setEnableSensorNotifications(boolean enable) {
        sensorNotificationsEnabled = enable;
    }

    //
    // Server requests
    //

    /** Users outside the contacts whose name contains the text; null when the server did not answer. */
    public ServerUser[] searchGlobalContacts(String queryString) {
        JSONObject request = new JSONObject();
        try {
            request.put("type", "searchUsers");
            // A null query is sent as the empty string.
            request.put("query", queryString != null ? queryString : "");
        } catch (JSONException e) {
            return null;
        }
        JSONObject reply = request(request);
        // A null reply means not logged in, a timeout or a failed request, and the method returns
        // null. A reply with no users array gives an empty array.
        if (reply == null) {
            return null;
        }
        JSONArray users = reply.optJSONArray("users");
        List<ServerUser> result = new ArrayList<>();
        // Entries that are not JSON objects are skipped, so the result can be shorter than the
        // server's list.
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null) {
                // Only the phone, display name and user id are filled in from the reply; the other
                // fields are null and the PTT state is None.
                result.add(new ServerUser(null, user.optString("phone", null), user.optString("displayName", null),
                        null, user.optString("userId", null), null, null, PttState.None));
            }
        }
        return result.toArray(new ServerUser[0]);
    }

    /** Adds the user to the contacts; the contact itself arrives with the server's next contacts push. */
    public boolean assignContact(String contactId) {
        JSONObject request = new JSONObject();
        try {
            request.put("type", "assignContact");
            request.put("contactId", contactId);
        } catch (JSONException e) {
            return false;
        }
        JSONObject reply = request(request);
        // optBoolean gives false when "ok" is missing, so a reply without it counts as refused.
        return reply != null && reply.optBoolean("ok");
    }

    /**
     * Sets the user's profile picture (a JPEG) on the server, or removes it (null); once the server
     * has it, the SDK keeps it as getProfileImageFile(). False when the server did not take it.
     */
    public boolean setProfileImage(byte[] jpeg) {
        // The target file is resolved before anything is sent. It is null when there is no own
        // contact, no context, or the directory cannot be made.
        File file = getProfileImageFile(true);
        JSONObject request = new JSONObject();
        try {
            request.put("type", "profileImage");
            if (jpeg != null) {
                // NO_WRAP keeps the Base64 text on one line inside the JSON. Leaving the image key
                // out asks the server to remove the picture.
                request.put("image", Base64.encodeToString(jpeg, Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            return false;
        }
        // Without a place to keep the picture, nothing is sent and the method returns false.
        JSONObject reply = file == null ? null : request(request);
        if (reply == null || !reply.optBoolean("ok")) {
            return false;
        }
        // For removal, success means there is no local file afterward: either none existed or the
        // delete worked.
        if (jpeg == null) {
            return !file.exists() || file.delete();
        }
        // The local copy is written only after the server has answered ok, and it replaces any
        // earlier picture of the same user.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return true;
        } catch (IOException e) {
            Logger.warn(TAG, "profile picture not kept: " + e.getMessage());
            return false;
        }
    }

    /** The user's profile picture, or null when there is none (or no user). */
    public File getProfileImageFile() {
        File file = getProfileImageFile(false);
        return file != null && file.exists() ? file : null;
    }

    private File getProfileImageFile(boolean create) {
        User me = contactsService.getMyContact();
        if (me == null || context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "profile");
        // Each user gets their own file, for example files/profile/u1.jpg for id u1. create only
        // makes the directory; the file itself is written by setProfileImage.
        return create && !dir.isDirectory() && !dir.mkdirs() ? null : new File(dir, me.getId() + ".jpg");
    }

    /**
     * Creates an ad hoc group of the user, who manages it, and the members; null when it is created,
     * else why not. The group arrives with the server's next contacts push.
     */
    public AddHockGroupCreationErrorType createAdHocGroup(String name, List<String> memberIds, boolean broadcastOnly) {
        JSONObject request = new JSONObject();
        try {
            request.put("type", "createGroup");
            request.put("name", name);
            // The members go as a JSON array of ids, and the user is not added to it here.
            request.put("members", new JSONArray(memberIds));
            request.put("broadcastOnly", broadcastOnly);
        } catch (JSONException e) {
            return AddHockGroupCreationErrorType.general;
        }
        JSONObject reply = request(request);
        // A null result means success, as the contract states.
        if (reply != null && reply.optBoolean("ok")) {
            return null;
        }
        // Only an error string equal to groupAlreadyExist's enum name maps to that type. Any other
        // error, and no reply at all, give general.
        return reply != null && AddHockGroupCreationErrorType.groupAlreadyExist.name().equals(reply.optString("error"))
                ? AddHockGroupCreationErrorType.groupAlreadyExist : AddHockGroupCreationErrorType.general;
    }

    /** A group's manager renames it; false when the server refused (an empty or taken name) or did not answer. */
    public boolean renameGroup(String groupId, String name) {
        return editGroup(groupId, "name", name);
    }

    public boolean addGroupMembers(String groupId, List<String> userIds) {
        // The ids are sent as a JSON array under the key "add"; removeGroupMembers uses "remove".
        return editGroup(groupId, "add", new JSONArray(userIds));
    }

    public boolean removeGroupMembers(String groupId, List<String> userIds) {
        return editGroup(groupId, "remove", new JSONArray(userIds));
    }

    /** Makes a member one of the group's managers, or a plain member again. */
    public boolean setGroupManager(String groupId, String userId, boolean manager) {
        // Two pairs in one request: for example, managerId=u7 and manager=true in the same
        // editGroup message.
        return editGroup(groupId, "managerId", userId, "manager", manager);
    }

    /** Only the group's managers may talk in it (broadcast only), or every member. */
    public boolean setGroupBroadcastOnly(String groupId, boolean broadcastOnly) {
        return editGroup(groupId, "broadcastOnly", broadcastOnly);
    }

    /** A change to a group, as key and value pairs; the members hear of it with the server's next contacts push. */
    private boolean editGroup(String groupId, Object... changes) {
        JSONObject request = new JSONObject();
        try {
            request.put("type", "editGroup");
            request.put("groupId", groupId);
            // The changes are read two at a time: an even index is the key and the next one is its
            // value. renameGroup("g1", "Ops") sends groupId g1 with name Ops.
            for (int i = 0; i < changes.length; i += 2) {
                request.put((String) changes[i], changes[i + 1]);
            }
        } catch (JSONException e) {
            return false;
        }
        JSONObject reply = request(request);
        return reply != null && reply.optBoolean("ok");
    }

    /** Waits for the answer (REQUEST_TIMEOUT_MS at most) while the socket is used off the calling thread. */
    private JSONObject request(JSONObject message) {
        // Nothing is sent unless logged in, so every caller sees null here the same way as a
        // timeout.
        if (loginService.getLoginState() != LoginState.Success) {
            return null;
        }
        // The blocking session call runs on the request pool, so the calling thread only waits on
        // the Future.
        Future<JSONObject> reply = requestExecutor.submit(() -> session.request(message, REQUEST_TIMEOUT_MS));
        try {
            // The session is given 5000 ms and the wait here lasts up to 6000 ms.
            return reply.get(REQUEST_TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            reply.cancel(true);
            Logger.warn(TAG, message.optString("type") + " got no answer");
            return null;
        }
    }

    //
    // Connectivity
    //

    public Connectivity getConnectivity() {
        // The checks run in order: no network always gives No_Internet. Connected needs both a
        // successful login and a live session, and anything else, such as a login in progress, is
        // Connecting.
        if (!networkAvailable) {
            return Connectivity.No_Internet;
        }
        if (loginService.getLoginState() == LoginState.Success && session.isConnected()) {
            return Connectivity.Connected;
        }
        return Connectivity.Connecting;
    }

    //
    // Audio. Media is a device: the route and levels are kept as state and reported.
    //

    public AudioSource getCurrentlyUsedAudioSource() {
        return currentAudioSource;
    }

    public int getCurrentAudioSourceLevel() {
        // The settings are read once, so a refreshSettings during the switch cannot mix old and
        // new values.
        SettingsModel current = settings;
        switch (currentAudioSource) {
            case EARPIECE:
                return current.getEarpieceLevel();
            case HEADPHONES:
                return current.getHeadphonesLevel();
            case BLUETOOTH:
                return current.getBluetoothLevel();
            case SPEAKER:
            // Any source without its own case falls back to the speaker level.
            default:
                return current.getSpeakerLevel();
        }
    }

    public void setAudioSource(AudioSource audioSource) {
        // A null route or the current route is ignored, so the listener only hears real changes.
        if (audioSource == null || audioSource == currentAudioSource) {
            return;
        }
        currentAudioSource = audioSource;
        deliver(l -> l.onAudioSourceChanged(audioSource));
    }

    /** A wired headset is plugged in. */
    public boolean getHeadphoneState() {
        return headphonesConnected;
    }

    public boolean isDuringCellular() {
        return cellularCallState != TelephonyManager.CALL_STATE_IDLE;
    }

    /** A ringing cellular call takes the voice off the speaker. */
    public void changeAudioSourceOnCellularStart() {
        // While a cellular call rings, the voice goes to a plugged wired headset, otherwise to the
        // earpiece.
        setAudioSource(headphonesConnected ? AudioSource.HEADPHONES : AudioSource.EARPIECE);
    }

    public void changeAudioSourceOnCellularEnd(AudioSource audioSource) {
        // The caller passes the route to restore, typically the one getCurrentlyUsedAudioSource
        // gave before the cellular call.
        setAudioSource(audioSource);
    }

    /**
     * All voice is muted during a cellular call unless PTT is allowed then, in DND, and in standby
     * while the app is in the background.
     */
    public void updateVoipServiceEntireVoiceMuted() {
        Presence presence = getLastPresence();
        // During a cellular call with PTT then turned off in the settings, voice is muted whatever
        // the presence. In standby it is muted only while the permissions manager reports the app
        // in the background.
        boolean cellularBlocks = isDuringCellular() && !settings.isPttDuringCellularCall();
        boolean muted = cellularBlocks || presence.isDND()
                || (presence.isStandby() && permissionsManager.getIsApplicationInBackground());
        voipService.setEntireVoiceMuted(muted);
    }

    //
    // Internals
    //

    /** Calls the listener on the main thread. */
    void deliver(Consumer<ISdkEventsListener> call) {
        // The listener is read when the task runs on the main thread, so a stop in between drops
        // the call.
        mainHandler.post(() -> {
            ISdkEventsListener current = listener;
            if (current == null) {
                return;
            }
            try {
                call.accept(current);
            } catch (RuntimeException e) {
                Logger.error(TAG, "listener failed", e);
            }
        });
    }

    void onBluetoothConnectivityChanged(boolean connected) {
        // A new Bluetooth link takes the route only when auto-play on Bluetooth is set. Losing it
        // moves the route off Bluetooth only if Bluetooth was in use, going to a wired headset if
        // one is plugged, otherwise to the speaker.
        if (connected && settings.isAutoPlayOnBluetooth()) {
            setAudioSource(AudioSource.BLUETOOTH);
        } else if (!connected && currentAudioSource == AudioSource.BLUETOOTH) {
            setAudioSource(headphonesConnected ? AudioSource.HEADPHONES : AudioSource.SPEAKER);
        }
    }

    private void onHeadsetChanged(boolean connected) {
        // Repeated broadcasts with the same state are ignored.
        if (connected == headphonesConnected) {
            return;
        }
        headphonesConnected = connected;
        // Plugging in a headset does not take the route from Bluetooth; unplugging moves only a
        // headphone route to the speaker.
        if (connected && currentAudioSource != AudioSource.BLUETOOTH) {
            setAudioSource(AudioSource.HEADPHONES);
        } else if (!connected && currentAudioSource == AudioSource.HEADPHONES) {
            setAudioSource(AudioSource.SPEAKER);
        }
        // The plug change is posted even when the route stays as it is.
        post(new HeadsetConnectivityChange(connected));
    }

    private void onCellularCallState(int state) {
        // The same state twice is ignored. The audio route is not touched here; it is left to
        // changeAudioSourceOnCellularStart and changeAudioSourceOnCellularEnd.
        if (state == cellularCallState) {
            return;
        }
        cellularCallState = state;
        post(new CellularCallStateChangedEvent(state));
    }

    private void onBatteryLevel(float level) {
        // A negative reading (unknown) and an unchanged level are not posted.
        if (level < 0 || level == batteryLevel) {
            return;
        }
        batteryLevel = level;
        post(new BatteryLevelChangedEvent(level));
    }

    private void onNetworkChanged(boolean connected) {
        // The flag is set before notifyConnectivity, so getConnectivity already sees the new
        // network state.
        networkAvailable = connected;
        notifyConnectivity();
        // Only a regained network prompts the login service; a lost one just reports No_Internet.
        if (connected) {
            loginService.onNetworkAvailable();
        }
    }

    private void notifyConnectivity() {
        Connectivity connectivity;
        // Working out, comparing and storing happen under one lock, so two threads cannot both
        // report the same change; the delivery itself happens outside the lock.
        synchronized (connectivityLock) {
            connectivity = getConnectivity();
            if (connectivity == lastConnectivity) {
                return;
            }
            lastConnectivity = connectivity;
        }
        deliver(l -> l.onConnectivityChanged(connectivity));
    }

    private void registerDeviceReceivers() {
        registerDeviceReceiver(new ConnectivityReceiver(this::onNetworkChanged), ConnectivityManager.CONNECTIVITY_ACTION);
        registerDeviceReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The level is turned into a percentage: level 45 at scale 50 gives 90.0. A
                // missing level or a zero scale gives -1, which onBatteryLevel ignores.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                onBatteryLevel(level < 0 || scale <= 0 ? -1 : level * 100f / scale);
            }
        }, Intent.ACTION_BATTERY_CHANGED);
        registerDeviceReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The headset broadcast sets "state" to 1 when plugged in; any other value, or
                // none, counts as unplugged.
                onHeadsetChanged(intent.getIntExtra("state", 0) == 1);
            }
        }, Intent.ACTION_HEADSET_PLUG);
        registerDeviceReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The phone-state strings are mapped to TelephonyManager's int states; an unknown
                // or missing string is ignored.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    onCellularCallState(TelephonyManager.CALL_STATE_RINGING);
                } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    onCellularCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    onCellularCallState(TelephonyManager.CALL_STATE_IDLE);
                }
            }
        }, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    /** Exported: these broadcasts come from system processes (phone, Bluetooth), not from the app. */
    private void registerDeviceReceiver(BroadcastReceiver receiver, String action) {
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(action), ContextCompat.RECEIVER_EXPORTED);
        // The receiver is recorded only after registering it, so stop unregisters exactly the ones
        // that were registered.
        deviceReceivers.add(receiver);
    }

    /**
     * Wraps the deprecated AudioManager call, so the warning is suppressed in one place.
     */
    @SuppressWarnings("deprecation")
    private static boolean isWiredHeadsetOn(AudioManager audioManager) {
        return audioManager.isWiredHeadsetOn();
    }

    private AudioSource initialAudioSource() {
        // The order is: a wired headset, then Bluetooth if it is connected and either it was the
        // last route or auto-play is set, then the earpiece if it was last, otherwise the speaker.
        // For example, no headset, Bluetooth connected, last SPEAKER and auto-play off give
        // SPEAKER.
        if (headphonesConnected) {
            return AudioSource.HEADPHONES;
        }
        AudioSource last = settings.getLastAudioSource();
        if (bluetoothManager.isBluetoothAudioConnected()
                && (last == AudioSource.BLUETOOTH || settings.isAutoPlayOnBluetooth())) {
            return AudioSource.BLUETOOTH;
        }
        return last == AudioSource.EARPIECE ? AudioSource.EARPIECE : AudioSource.SPEAKER;
    }

    /** Replaces the presence, tells the server and the listener; the caller holds presenceLock. */
    private void changePresence(PresenceMode mode, HashSet<PresenceStatus> statuses) {
        // The connection type and location are carried over from the previous presence; only the
        // mode and statuses change.
        Presence previous = lastPresence;
        Presence presence = new Presence(previous.getPresenceType(), mode);
        presence.setPresenceStatuses(statuses);
        presence.setLocation(previous.getLocation());
        lastPresence = presence;
        // Sent before it is posted. sendPresence queues the message on the send thread, so a later
        // emergency call task runs after it.
        sendPresence(presence);
        post(new XmppMyUserPresenceChangeEvent(presence, previous, false));
        // The mute is worked out again, since DND or standby may have just started or ended.
        updateVoipServiceEntireVoiceMuted();
        // Only a change into or out of the emergency starts or ends the call, so changing statuses
        // within an emergency places no second call.
        if (presence.isEmergency() && !previous.isEmergency()) {
            sendExecutor.execute(this::startEmergencyCall);
        } else if (!presence.isEmergency() && previous.isEmergency()) {
            sendExecutor.execute(voipService::endEmergencyCall);
        }
    }

    private void startEmergencyCall() {
        // The account's emergency contact is preferred and the reply contact is the fallback; a
        // null or empty id places no call.
        Account account = restService.getAccount();
        String contactId = account != null && account.getEmergencyContact() != null
                ? account.getEmergencyContact().getId() : voipService.getReplyContactId();
        if (contactId != null && !contactId.isEmpty()) {
            voipService.startCall(contactId, true);
        }
    }

    private void sendPresence(Presence presence) {
        // Nothing is sent while logged out. onLoginStateChanged sends the presence once the login
        // succeeds.
        if (loginService.getLoginState() != LoginState.Success) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("type", "presence");
            message.put("mode", presence.getPresenceMode().name());
            // Of all the statuses, only the one picked by mainStatus goes out. A presence with
            // none of the listed statuses is sent with its mode alone.
            PresenceStatus status = mainStatus(presence);
            if (status != null) {
                message.put("status", status.name());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "presence not sent", e);
            return;
        }
        // The single send thread keeps the messages in the order the changes were made.
        sendExecutor.execute(() -> session.send(message));
    }

    /** The server takes one status: the most urgent one. */
    private static PresenceStatus mainStatus(Presence presence) {
        // Checked in this order: {loneWorker, emergency} gives emergency, and {loneWorker} alone
        // gives loneWorker.
        PresenceStatus[] byUrgency = {PresenceStatus.emergencyManDown, PresenceStatus.emergency,
                PresenceStatus.workingAtRisk, PresenceStatus.loneWorker};
        for (PresenceStatus status : byUrgency) {
            if (presence.getPresenceStatuses().contains(status)) {
                return status;
            }
        }
        return null;
    }

    private static PresenceMode usableMode(PresenceMode mode) {
        // Maps the modes that cannot be restored (null, emergency, unavailable) to available; any
        // other mode passes through.
        return mode == null || mode == PresenceMode.emergency || mode == PresenceMode.unavailable ? PresenceMode.available : mode;
    }

    private static void post(Object event) {
        EventBus.getInstance(EventBusType.GENERAL).post(event);
    }

    /**
     * Daemon threads do not keep the process alive once the SDK's work is done.
     */
    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Unlike Runnable, this lets a service step throw a checked exception, which safely then logs.
     */
    private interface LoggedInPart {
        void run() throws Exception;
    }

    /**
     * The failure is logged and swallowed, so one failing service still lets the next ones run.
     */
    private static void safely(String what, LoggedInPart part) {
        try {
            part.run();
        } catch (Exception e) {
            Logger.error(TAG, what + " failed", e);
        }
    }

    /** The SDK's part of logging in and out, driven by the login service. */
    private final class LoginCallbacks implements SdkLoginService.SessionCallbacks {

        @Override
        public void onLoggedIn(JSONObject account) {
            // The account goes to restService first, and AccountLoadedEvent is posted only after
            // every service has had its turn, carrying the account restService then holds.
            safely("account", () -> restService.onLoggedIn(account));
            safely("contacts", () -> contactsService.onLoggedIn(account));
            safely("voip", () -> voipService.onLoggedIn(account));
            safely("sip", () -> sipService.onLoggedIn(account));
            safely("chat", () -> chatService.onLoggedIn(account));
            safely("activity", () -> activityService.onLoggedIn(account));
            safely("location", () -> locationService.onLoggedIn(account));
            safely("versions", applicationVersionsService::onLoggedIn);
            post(new AccountLoadedEvent(restService.getAccount()));
        }

        @Override
        public void onLoggedOut() {
            // The timer is cancelled first; then the services are told in the reverse of the login
            // order, with the account last.
            initAutomaticallyLogout(false);
            safely("location", locationService::onLoggedOut);
            safely("activity", activityService::onLoggedOut);
            safely("chat", chatService::onLoggedOut);
            safely("sip", sipService::onLoggedOut);
            safely("voip", voipService::onLoggedOut);
            safely("contacts", contactsService::onLoggedOut);
            safely("account", restService::onLoggedOut);
            // The presence goes back to a default Presence and the saved mode to available.
            // Nothing is sent, since the session has been logged out.
            synchronized (presenceLock) {
                Presence previous = lastPresence;
                lastPresence = new Presence();
                modeBeforeEmergency = PresenceMode.available;
                post(new XmppMyUserPresenceChangeEvent(lastPresence, previous, false));
            }
            // The mute is worked out again from the default presence.
            updateVoipServiceEntireVoiceMuted();
        }

        /** Connected on success, with the mode the user chose; disconnected otherwise. */
        @Override
        public void onLoginStateChanged(LoginState state) {
            synchronized (presenceLock) {
                Presence previous = lastPresence;
                // Any login state other than Success counts as disconnected.
                PresenceType type = state == LoginState.Success ? PresenceType.Connected : PresenceType.Disconnected;
                // Only a change of connection type builds a new presence, so repeated states of
                // the same kind post nothing.
                if (previous.getPresenceType() != type) {
                    PresenceMode mode = previous.getPresenceMode();
                    // Coming back online lifts unavailable to available; any other mode the user
                    // set is kept.
                    if (type == PresenceType.Connected && mode == PresenceMode.unavailable) {
                        mode = PresenceMode.available;
                    }
                    Presence presence = new Presence(type, mode);
                    presence.setPresenceStatuses(new HashSet<>(previous.getPresenceStatuses()));
                    presence.setLocation(previous.getLocation());
                    lastPresence = presence;
                    // Sent only when there is something to tell the server: a mode other than
                    // available, or at least one status. For example, DND chosen while offline is
                    // sent once connected.
                    if (type == PresenceType.Connected
                            && (mode != PresenceMode.available || !presence.getPresenceStatuses().isEmpty())) {
                        sendPresence(presence);
                    }
                    post(new XmppMyUserPresenceChangeEvent(presence, previous, false));
                }
            }
            // Called outside presenceLock, so the listener also learns whether the new login state
            // changed the connectivity.
            notifyConnectivity();
        }
    }
}
