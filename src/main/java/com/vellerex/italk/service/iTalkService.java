/*
 * Runs the app's long-lived Android service, which starts the communication SDK, receives all of
 * its events and passes them on to one bound screen callback or, when none is bound or the app is
 * in the background, to system notifications, sounds, LEDs and speech. The fields client and
 * isApplicationInBackground decide that path. onStartCommand must run initialize once before the
 * SDK or settings are used, and onDestroy undoes it. The service also runs a five-second emergency
 * countdown, keeps the per-audio-source volume levels, moves audio off the speaker during cellular
 * calls and lets a mandatory update be delayed once for a few minutes.
 */
package com.vellerex.italk.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.util.Log;
import android.view.KeyEvent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.media.session.MediaButtonReceiver;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.EmergencyModeActivity_;
import com.vellerex.italk.gui.activities.MapActivity_;
import com.vellerex.italk.gui.activities.SplashActivity_;
import com.vellerex.italk.gui.activities.StartActivity_;
import com.vellerex.italk.MainApplication;
import com.vellerex.italk.service.events.ApplicationMoveToBackground;
import com.vellerex.italk.service.events.ContactsChangedEvent;
import com.vellerex.italk.service.generalService.AndroidNotificationManager;
import com.vellerex.italk.service.generalService.ChannelsButtonManager;
import com.vellerex.italk.service.generalService.DeviceLiftDetectedEvent;
import com.vellerex.italk.service.generalService.ExternalLedManager;
import com.vellerex.italk.service.generalService.LoginService;
import com.vellerex.italk.service.generalService.SensorLiftDetector;
import com.vellerex.italk.service.generalService.SensorProximityManager;
import com.vellerex.italk.service.generalService.SettingsService;
import com.vellerex.italk.service.generalService.TextToSpeechManager;
import com.vellerex.italk.service.generalService.events.AppSettingsChangedEvent;
import com.vellerex.italk.service.generalService.events.LoginStateChangeEvent;
import com.vellerex.italk.service.generalService.events.VersionUpgradeChangedEvent;
import com.vellerex.italk.service.historySearchService.HistorySearchService;
import com.vellerex.italk.service.models.AppSettings;
import com.vellerex.italk.service.models.HistorySearchItem;
import com.vellerex.italk.service.models.IncomingPttIndicationType;
import com.vellerex.italk.service.models.LoginState;
import com.vellerex.italk.service.models.NotificationMediaType;
import com.vellerex.italk.service.receiver.ScreenPowerReceiver;
import com.vellerex.italk.service.receiver.VolumeChangedReceiver;
import com.vellerex.italk.service.receiver.VolumeChangedReceiver_;
import com.vellerex.italk.service.receiver.events.CancelEmergencyEvent;
import com.vellerex.italk.service.receiver.events.CancelSoonEmergencyEvent;
import com.vellerex.italk.service.receiver.events.DeviceLanguageChangeEvent;
import com.vellerex.italk.service.receiver.events.DeviceVolumeChangeEvent;
import com.vellerex.italk.service.receiver.events.EmergencyNowEvent;
import com.vellerex.italk.service.receiver.events.ScreenPowerChangeEvent;
import com.vellerex.italk.service.utils.ResourcesHelper;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;
import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.common.PlacesManager;
import com.pelberen.sdk.common.SoundManager;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.CommunicationSoundState;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.NotificationsType;
import com.pelberen.sdk.models.OrganizationProfile;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.VersionStatus;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.ServerUser;
import com.pelberen.sdk.models.contacts.User;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.presence.PresenceMode;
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
import com.pelberen.sdk.services.contactsService.events.ContactsDetailsUpdateEvent;
import com.pelberen.sdk.services.contactsService.events.ContactsRemovedEvent;
import com.pelberen.sdk.services.contactsService.events.GroupExpirationEvent;
import com.pelberen.sdk.services.contactsService.events.GroupExpirationTimeEndEvent;
import com.pelberen.sdk.services.contactsService.events.GroupMembersPresenceChangedEvent;
import com.pelberen.sdk.services.contactsService.events.OpenMapEvent;
import com.pelberen.sdk.services.events.BluetoothConnectivityChange;
import com.pelberen.sdk.services.generalService.ApplicationVersionsService;
import com.pelberen.sdk.services.generalService.RestService;
import com.pelberen.sdk.services.generalService.events.AccountLoadedEvent;
import com.pelberen.sdk.services.generalService.events.ChangeDeviceLocationModeEvent;
import com.pelberen.sdk.services.generalService.events.LocationChangedEvent;
import com.pelberen.sdk.services.generalService.events.NewApplicationVersionEvent;
import com.pelberen.sdk.services.sip.SipService;
import com.pelberen.sdk.services.sip.events.CallPttStateChangedEvent;
import com.pelberen.sdk.services.sip.events.CallRtcpEvent;
import com.pelberen.sdk.services.voipService.VoipService;
import com.pelberen.sdk.services.voipService.events.ActivePttChangedEvent;
import com.pelberen.sdk.services.voipService.events.ContactTransmissionChangeEvent;
import com.pelberen.sdk.services.voipService.events.EmergencyCallStateChangeEvent;
import com.pelberen.sdk.services.xmpp.XmppMyUserPresenceChangeEvent;
import com.pelberen.sdk.services.xmpp.events.UsersLocationsChangedEvent;
import com.pelberen.sdk.services.xmpp.events.PelbeRenPresencesChangedEvent;
import com.pelberen.sdk.services.xmpp.events.XmppConnectionDeactivatedFromServerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A started and bound service that acts as the SDK's event listener. Nearly every listener method
 * does some service-side work first and then returns early when no client is registered.
 */
public class iTalkService extends Service implements PelbeRenSdk.ISdkEventsListener {
    private static final String LOG_TAG = iTalkService.class.getName();

    /**
     * Starts at 100 so that the first reading at or below 15 speaks the alert. For example,
     * readings 14 and then 13 give one alert: at 14 the previous value 100 is above 15, and at 13
     * the previous value 14 is not.
     */
    private float lastBatteryLevel = 100;

    private final LocalBinder binder = new LocalBinder();
    /**
     * The single UI callback. Handlers read null as "no screen to update" and fall back to
     * notifications or launching activities.
     */
    private IServiceCallback client = null;
    /**
     * Static, so it holds for the whole process rather than one instance. onStartCommand sets it
     * and onDestroy clears it, which makes the next start run initialize again.
     */
    private static Boolean s_initialized = false;

    private static final int LOW_BATTERY_PERCENT = 15;

    /**
     * Written from the sticky ApplicationMoveToBackground subscriber on a background thread. It is
     * read on other threads when choosing between a notification and the client.
     */
    private Boolean isApplicationInBackground = false;
    private final MutableLiveData<String> userDisplayName = new MutableLiveData<>();
    private CommunicationSoundState communicationSoundState = CommunicationSoundState.UNMUTE;

    /**
     * The previous cellular state, kept so that onCellularCallStateChanged reacts only to
     * transitions and not to repeated states.
     */
    private int lastCellularCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * The lock held by delayTheMandatoryUpdate, so that two concurrent calls cannot both pass the
     * "not yet delayed" check.
     */
    private final Object versionsSyncObject = new Object();
    /**
     * Empty until the first account loads. After that, a different non-empty user id causes a
     * reset of calls, call logs and chats.
     */
    private String currentUserId = "";
    /**
     * Set only when ringing moved audio off the speaker. It is cleared after the source is
     * restored when the call ends.
     */
    private AudioSource audioSourceBeforeCellularStart = null;
    /**
     * True between a user's delay request and the delayed runnable. While it is set, incoming
     * OUT_DATED events are ignored.
     */
    private boolean userDelayedMandatoryUpdate = false;
    private int delayMandatoryUpdateMinutes = 5;
    private boolean isPrePttOnScreenLift = false;

    AndroidNotificationManager notificationManager;
    SoundManager soundManager;
    PelbeRenSdk pelbeRenSdk;
    TelephonyManager telephonyManager;
    TextToSpeechManager textToSpeechManager;
    ExternalLedManager externalLedManager;
    ChannelsButtonManager channelsButtonManager;
    SensorLiftDetector screenLiftDetector;
    SensorProximityManager proximityManager;
    LoginService loginService;
    SensorProximityManager sensorProximityManager;
    HistorySearchService historySearchService;
    SettingsService settingsService;

    /**
     * Non-null only while the emergency countdown is running. onEmergencyEvent uses this to tell
     * that a countdown is already under way.
     */
    private Timer emergencyModeTimer;
    /**
     * Counted down once per second by the timer task. Emergency presence fires when it reaches
     * zero.
     */
    private int emergencyLeftSeconds;
    private static final int EMERGENCY_TIMER_LONG = 5;
    private MediaSessionCompat mMediaSessionCompat;

    private ScreenPowerReceiver screenPowerReceiver;
    private VolumeChangedReceiver volumeChangedReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is static and is cleared again in onDestroy. Later start
        // commands skip registration, foreground promotion and initialize(), and only pass media
        // button intents on.
        if (!s_initialized) {
            s_initialized = true;
            ServiceEventBusProvider.get().register(this);
            // On O and later the received intent is passed to startForegroundService. A null
            // intent, which the system delivers when it restarts a sticky service, is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (intent != null) {
                    startForegroundService(intent);
                } else {
                    Logger.error(LOG_TAG, "onStartCommand: got null intent, cannot call startForegroundService");
                }
            }

            // the service is not moved to the foreground while a debugger is attached
            if (!Debug.isDebuggerConnected()) {
                // Picks the foreground service type by platform level: microphone and location
                // from R, location alone on Q, and no type argument before Q. Notification id 1 is
                // used every time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    startForeground(1, notificationManager.getForegroundServiceNotification(this),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(1, notificationManager.getForegroundServiceNotification(this),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                } else {
                    startForeground(1, notificationManager.getForegroundServiceNotification(this));
                }
            }
            initialize();
        }
        // Passes a media-button intent to the session, which delivers the key event to the session
        // callback. While no session exists, such intents are not handled.
        if (mMediaSessionCompat != null) {
            MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent);
        }

        // While debugging, START_NOT_STICKY stops the system from restarting the service after it
        // is killed. Otherwise START_STICKY asks for a restart, which arrives with a null intent.
        if (Debug.isDebuggerConnected()) {
            return Service.START_NOT_STICKY;
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Screen receiver registration in initialize() and its unregistration here are both gated by
        // isPrePttOnScreenLift. unregisterReceiver throws IllegalArgumentException for a receiver
        // that was never registered.
        notificationManager.cleanUserNotifications();
        // The SDK is stopped before the bus subscription is removed and the static flag is
        // cleared. A later onStartCommand then registers and initializes from scratch.
        pelbeRenSdk.stop();
        if (isPrePttOnScreenLift) {
            unregisterReceiver(screenPowerReceiver);
        }
        if (volumeChangedReceiver != null) {
            unregisterReceiver(volumeChangedReceiver);
            volumeChangedReceiver = null;
        }
        ServiceEventBusProvider.get().unregister(this);
        s_initialized = false;
        super.onDestroy();
    }

    protected void initialize() {
        // The returned settings are used right away for the log level and SDK setup. The listener
        // keeps the SDK and the bus in step with every later change.
        AppSettings settings = settingsService.initialize(new SettingsService.SettingsChangedListener() {
            @Override
            public void onSettingsChange(AppSettings newSettings, AppSettings oldSettings) {
                pelbeRenSdk.refreshSettings(newSettings);
                // Posted sticky, so a subscriber that registers later still receives the most
                // recent settings change.
                ServiceEventBusProvider.get().postSticky(new AppSettingsChangedEvent(oldSettings, newSettings));
            }

            @Override
            public void onVersionUpgrade(int previousVersion, int currentVersion) {
                ServiceEventBusProvider.get().postSticky(new VersionUpgradeChangedEvent(previousVersion, currentVersion));
            }
        });

        // The stored log level is applied before the SDK is initialized.
        Logger.setLogLevel(settings.getLogLevel().get());

        // The service is passed both as the context and as the ISdkEventsListener, which is how
        // the SDK reaches the overridden event methods below.
        pelbeRenSdk.initialize(this, settings, this);
        loginService.initialize(settings);
        proximityManager.start();
        if (isPrePttOnScreenLift) {
            screenPowerReceiver = new ScreenPowerReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenPowerReceiver, filter);
        }

        // This receiver listens for the system volume-changed broadcast. onDestroy unregisters it
        // and sets the field back to null, so it is released only once.
        volumeChangedReceiver = new VolumeChangedReceiver_();

        registerReceiver(volumeChangedReceiver, new IntentFilter(
                "android.media.VOLUME_CHANGED_ACTION"));

        // Runs last because it reads and writes settingsService, which has been initialized above.
        setDefaultSpeakerAndMicrophoneLevels();
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        if (client == null)
            return;
        client.onClientStopRunning();
        client = null;
        pelbeRenSdk.getVoipService().rejectOfferingCalls();
    }

    /**
     * Only stops the service event bus when asked to. logout passes false, so bus subscribers keep
     * working after a logout.
     */
    private void reset(boolean stopEventBus) {
        if (stopEventBus) {
            ServiceEventBusProvider.get().stopEventBus();
        }
    }

    protected void resetOnBackground() {
        reset(true);
    }

    public void exitDndMode() {
        pelbeRenSdk.exitDndMode();
    }

    public void exit() {
        this.resetOnBackground();
    }

    /**
     * Clears local user state in order: settings, login state, search history, and the active-PTT
     * notification. The network logout command is sent only when the flag is true. The
     * server-deactivation handler passes false, because the server has already ended the session.
     */
    public void logout(boolean sendLogoutCommandToNetwork) {
        this.reset(false);
        settingsService.clearUserSettings();
        loginService.resetLoginState();
        historySearchService.cleanHistorySearch();
        notificationManager.updateActivePtt(getApplicationContext(), null, false);
        if (sendLogoutCommandToNetwork) {
            pelbeRenSdk.logout(sendLogoutCommandToNetwork);
        }
    }

    public AppSettings getSettings() {
        return settingsService.getAppSettings();
    }

    public void refreshSettings() {
        settingsService.refreshSettings();
    }

    public void locationPermissionGranted() {
        pelbeRenSdk.getLocationService().locationPermissionGranted();
    }

    public void returnToPreviousPresence() {
        // Both pending emergency notifications are removed first. A "canceled" notification is
        // posted only when no screen can show the change.
        notificationManager.cancelEmergencyImmediatelyNotification();
        notificationManager.cancelEmergencySoonNotification();
        if (client == null || isApplicationInBackground) {
            notificationManager.sendEmergencyCanceledNotification(this);
        }
        pelbeRenSdk.returnToPreviousPresence();
    }

    public String getCurrentFocusContactId() {
        return pelbeRenSdk.getCurrentFocusContactId();
    }

    /**
     * Used for in-process binding. The binder hands the caller this service instance directly.
     */
    public class LocalBinder extends Binder {
        public iTalkService getService() {
            return iTalkService.this;
        }
    }

    public void registerClient(IServiceCallback callback) {
        // Any existing callback is replaced. Only one client is held at a time, and the last one
        // to register wins.
        if (client != null) {
            client = callback;
            return;
        }
        client = callback;
    }

    public void unregisterClient(IServiceCallback callback) {
        // Clears the client only when it is the same instance. A late unregister from an old
        // screen therefore cannot drop a newer client.
        if (client == callback) {
            client = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public VoipService getVoipService() {
        return pelbeRenSdk.getVoipService();
    }

    public ApplicationVersionsService getApplicationVersionsService() {
        return pelbeRenSdk.getApplicationVersionsService();
    }

    /** The user's name as the account gives it, for the screens that observe it. */
    public LiveData<String> getUserDisplayName() {
        // Seeds the value lazily from stored settings on the first call. setValue must run on the
        // main thread. onAccountLoaded later updates the value with postValue.
        if (userDisplayName.getValue() == null && getSettingsService() != null) {
            userDisplayName.setValue(getSettingsService().getUserDisplayName());
        }
        return userDisplayName;
    }

    public SettingsService getSettingsService() {
        return settingsService;
    }

    public ChatService getChatService() {
        return pelbeRenSdk.getChatService();
    }

    public ContactsService getContactsService() {
        return pelbeRenSdk.getContactsService();
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public ActivityService getActivityService() {
        return pelbeRenSdk.getActivityService();
    }

    public LocationService getLocationService() {
        return pelbeRenSdk.getLocationService();
    }

    public MapsService getMapsService() {
        return pelbeRenSdk.getMapsService();
    }

    public SipService getSipService() {
        return pelbeRenSdk.getSipService();
    }

    public RestService getXdmService() {
        return pelbeRenSdk.getRestService();
    }

    public BluetoothManager getBluetoothManager() {
        return pelbeRenSdk.getBluetoothManager();
    }

    public PlacesManager getPlacesManager() {
        return pelbeRenSdk.getPlacesManager();
    }

    public ServerUser[] searchGlobalContacts(String queryString) {
        return pelbeRenSdk.searchGlobalContacts(queryString);
    }

    public boolean assignContact(String contactId) {
        return pelbeRenSdk.assignContact(contactId);
    }

    private void muteMusicApplications(boolean isMuted) {
        // Does nothing while soundManager has not been set.
        if (soundManager == null) {
            return;
        }
        soundManager.muteMusicApplications(isMuted);
    }

    public void delayTheMandatoryUpdate() {
        // The delay is granted only for an OUT_DATED status, only once, and only when
        // getUserCanDelayMandatoryUpdate allows it. The stored permission is turned off, and the
        // runnable is scheduled 5 minutes later (300000 ms).
        synchronized (versionsSyncObject) {
            VersionStatus versionStatus = getApplicationVersionsService().getVersionStatus();
            if (versionStatus == VersionStatus.OUT_DATED && !userDelayedMandatoryUpdate && getUserCanDelayMandatoryUpdate()) {
                userDelayedMandatoryUpdate = true;
                settingsService.setUserCanDelayMandatoryUpdate(false);
                delayMandatoryUpdateHandler.postDelayed(delayMandatoryUpdateRunnable, TimeUnit.MINUTES.toMillis(delayMandatoryUpdateMinutes));
            }
        }
    }

    public boolean getUserDelayedMandatoryUpdate() {
        return userDelayedMandatoryUpdate;
    }

    public boolean getUserCanDelayMandatoryUpdate() {
        // All three conditions must hold: the stored permission, a successful login, and no delay
        // already in progress.
        return settingsService.getUserCanDelayMandatoryUpdate() && loginService.getLoginState() == LoginState.LoginSuccess && !userDelayedMandatoryUpdate;
    }

    //
    // Presence
    //

    public void setPresenceMode(PresenceMode presenceMode) {
        // Leaving emergency through a normal mode change also removes the emergency-started
        // notification.
        if (getLastPresence().isEmergency()) {
            notificationManager.cancelEmergencyImmediatelyNotification();
        }
        pelbeRenSdk.setPresenceMode(presenceMode);
    }

    public void setEmergencyPresenceMode() {
        // The countdown is stopped first so the timer task cannot set emergency a second time. A
        // notification is added only when no screen is showing.
        stopEmergencyTimer();
        notificationManager.cancelEmergencySoonNotification();
        pelbeRenSdk.setEmergencyPresenceMode();

        if (client == null || isApplicationInBackground) {
            notificationManager.sendEmergencyNotification(this);
        }
    }

    public Presence getLastPresence() {
        return pelbeRenSdk.getLastPresence();
    }

    /** The user's own presence in a copy: a change to it doesn't reach the SDK. */
    public LiveData<Presence> getPresenceLiveData() {
        // Each call builds a new LiveData holding a snapshot. Observers of it do not see later
        // presence changes.
        Presence presence = getLastPresence();
        return new MutableLiveData<>(new Presence(presence.getPresenceType(), presence.getPresenceMode()));
    }

    public boolean isInEmergencyCallMode() {
        return pelbeRenSdk.isInEmergencyCallMode();
    }

    public Connectivity getConnectivity() {
        return pelbeRenSdk.getConnectivity();
    }

    public LoginState getLoginState() {
        return loginService.getLoginState();
    }

    public void setEnableUsersLocations(Boolean enable) {
        pelbeRenSdk.setEnableUsersLocations(enable);
    }

    public void setEnableUsersPresence(Boolean enable) {
        pelbeRenSdk.setEnableUsersPresence(enable);
    }

    public void requestPelbeRenPresence(String contactId) {
        pelbeRenSdk.requestPelbeRenPresence(contactId);
    }

    public void requestLocation(String contactId) {
        pelbeRenSdk.requestLocation(contactId);
    }

    public String reverseGeocode(double latitude, double longitude) {
        return pelbeRenSdk.reverseGeocode(latitude, longitude);
    }

    public ArrayList<HistorySearchItem> getHistorySearchArrayList() {
        return historySearchService.getHistorySearchArrayList();
    }

    public void addOrUpdateSearchItem(HistorySearchItem searchItem) {
        historySearchService.addOrUpdateSearchItem(searchItem);
    }

    public AudioSource getCurrentlyUsedAudioSource() {
        return pelbeRenSdk.getCurrentlyUsedAudioSource();
    }

    public int getCurrentAudioSourceLevel() {
        return pelbeRenSdk.getCurrentAudioSourceLevel();
    }

    public boolean getHeadphoneState() {
        return pelbeRenSdk.getHeadphoneState();
    }

    public boolean isBluetoothAudioConnected() {
        return pelbeRenSdk.getBluetoothManager().isBluetoothAudioConnected();
    }

    public void setAudioSource(AudioSource audioSource) {
        pelbeRenSdk.setAudioSource(audioSource);
    }

    public List<User> getUsers() {
        return pelbeRenSdk.getContactsService().getUsers();
    }

    public List<Group> getGroups() {
        return pelbeRenSdk.getContactsService().getGroups();
    }

    public int getGroupsSize() {
        return pelbeRenSdk.getContactsService().getGroups().size();
    }

    public List<Camera> getCameras() {
        return pelbeRenSdk.getContactsService().getCameras();
    }

    public Contact getContact(String contactId) {
        return pelbeRenSdk.getContactsService().getContact(contactId);
    }

    public int getEmergencyLeftSeconds() {
        return emergencyLeftSeconds;
    }

    public void startEmergencyTimer() {
        // Resets the count to 5 and starts ticking. The ticks take it to 4, 3, 2, 1 and then 0 at
        // about five seconds, when emergency presence is set.
        emergencyLeftSeconds = EMERGENCY_TIMER_LONG;
        resumeEmergencyTimer();
    }

    public void stopEmergencyTimer() {
        // Safe to call repeatedly. Setting the field to null matters because a non-null timer
        // means a countdown is running.
        if (emergencyModeTimer == null) {
            return;
        }
        emergencyModeTimer.cancel();
        emergencyModeTimer = null;
    }

    public void pauseEmergencyTimer() {
        // Keeps emergencyLeftSeconds, so resumeEmergencyTimer continues from the remaining count.
        // For example, pausing at 3 means emergency fires about three seconds after resuming.
        stopEmergencyTimer();
    }

    public void resumeEmergencyTimer() {
        // Creates a new Timer thread each time. The first tick comes after one second, and the
        // task body, including setEmergencyPresenceMode, runs on that timer thread.
        emergencyModeTimer = new Timer(LOG_TAG + "-emergencyCountDownTimer");
        emergencyModeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                iTalkService.this.emergencyLeftSeconds--;
                if (emergencyLeftSeconds == 0) {
                    iTalkService.this.setEmergencyPresenceMode();
                    iTalkService.this.notificationManager.cancelEmergencySoonNotification();
                    iTalkService.this.stopEmergencyTimer();
                }
            }
        }, 1000, 1000);
    }

    public int getMaxVoiceVolume() {
        return soundManager.getMaxVoiceVolume();
    }

    public int getMinVoiceVolume() {
        return soundManager.getMinVoiceVolume();
    }

    public void setVolumeLevel(int volume) {
        // Skips the call when the current audio source is already at the requested level.
        if (getCurrentAudioSourceLevel() != volume) {
            soundManager.setVolume(volume);
        }
    }

    public boolean isPttButtonDisableDuringCellularCall() {
        // Before Q, this always reports that PTT is enabled, even during a cellular call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return isDuringCellularCall();
        }
        return false;
    }

    public boolean isDuringCellularCall() {
        return pelbeRenSdk.isDuringCellular();
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable. A read-only mount or a missing card returns
        // false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private void RunApp() {
        // Opens the start screen only when no client is bound. FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity from a service context.
        if (client != null)
            return;
        Intent intent = StartActivity_
                .intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK).get();
        startActivity(intent);
    }

    private void lunchEmergencyModeActivity() {
        // Looks only at the top activity of the first running task and compares its
        // package-relative class name. When the emergency screen is already in front, nothing is
        // started.
        ActivityManager am = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(10).get(0).topActivity;
        if (cn.getShortClassName().equals(".gui.activities.EmergencyModeActivity_")) {
            return;
        }
        Intent intent = EmergencyModeActivity_
                .intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK).get();
        startActivity(intent);
    }

    private void runMapIntent() {
        // From M on, without overlay permission, no map or splash screen is started from the
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }

        // Needs both an SDK login in the Success state and the map enabled on the server;
        // otherwise the splash path below is taken.
        if (pelbeRenSdk.getLoginService().getLoginState() == com.pelberen.sdk.models.LoginState.Success && getXdmService().isEnabledMap()) {
            ActivityManager am = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(10).get(0).topActivity;
            if (cn.getShortClassName().equals(".gui.activities.MapActivity_")) {
                return;
            }
            Intent startActivityIntent = StartActivity_
                    .intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).get();

            Intent mapIntent = MapActivity_
                    .intent(this).get();

            // Builds a back stack with the start screen under the map, so pressing back on the map
            // returns to the start screen.
            TaskStackBuilder.create(this)
                    .addNextIntent(startActivityIntent)
                    .addNextIntentWithParentStack(mapIntent)
                    .startActivities();

        } else {
            // Falls back to the splash screen in a cleared task, but only when no screen is
            // visible.
            if (client == null || !ApplicationLifecycleHandler.isIsInForeground()) {
                Intent intent = SplashActivity_
                        .intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
                startActivity(intent);
            }
        }
    }

    private void initializeMediaSessionCompat() {
        mMediaSessionCompat = new MediaSessionCompat(this, LOG_TAG);
        mMediaSessionCompat.setActive(true);
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        mMediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                // Both key down and key up arrive for one press. Acting only on ACTION_UP gives
                // one PTT toggle per press. When the toggle reports true, DND mode is also left.
                if (intent != null && intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                    KeyEvent event = intent.getParcelableExtra(intent.EXTRA_KEY_EVENT);
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (getVoipService().toggleAllCallsPtt()) {
                                exitDndMode();
                            }
                        }
                    }
                }
                return super.onMediaButtonEvent(intent);
            }
        });
    }

    private void setDefaultSpeakerAndMicrophoneLevels() {
        // The stored levels are written only when the stored speaker level is -1, which this code
        // treats as never set.
        if (settingsService == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(ResourcesHelper.getRawFile(R.raw.default_speaker_microphone_levels));
            JSONObject devicesJsonObject = jsonObject.optJSONObject("deviceList");
            if (devicesJsonObject == null) {
                Logger.error(LOG_TAG, "setDefaultSpeakerAndMicrophoneLevel() empty device list");
                return;
            }

            // Builds the lookup key from four build fields joined by underscores. For example,
            // model M1, brand b, device d and manufacturer m give the key "M1_b_d_m" under
            // "deviceList".
            StringBuilder deviceNameBuilder = new StringBuilder();
            deviceNameBuilder.append(Build.MODEL);
            deviceNameBuilder.append("_");
            deviceNameBuilder.append(Build.BRAND);
            deviceNameBuilder.append("_");
            deviceNameBuilder.append(Build.DEVICE);
            deviceNameBuilder.append("_");
            deviceNameBuilder.append(Build.MANUFACTURER);
            JSONObject deviceJsonObject = devicesJsonObject.optJSONObject(deviceNameBuilder.toString());
            if (deviceJsonObject == null) {
                Logger.error(LOG_TAG, "setDefaultSpeakerAndMicrophoneLevel() could not find device: " + deviceNameBuilder.toString());
                return;
            }

            boolean refreshSettings = false;
            if (settingsService.getSpeakerLevel() == -1) {
                // Missing fields fall back to speaker level 5 and microphone level 1.0. Both are
                // read as strings and then parsed.
                settingsService.setSpeakerLevel(Integer.parseInt(deviceJsonObject.optString("speakerLevel", "5")));
                settingsService.setMicrophoneLevel(Float.parseFloat(deviceJsonObject.optString("microphoneLevel", "1.0")));
                refreshSettings = true;
            }

            if (refreshSettings) {
                settingsService.refreshSettings();
            }

        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.toString());
        }

    }

    private void handleApplicationVersionEvent(VersionStatus versionStatus, boolean isItATimerEvent) {
        // The update notification is always sent, even with no client. Only the in-app prompt
        // needs a bound client.
        notificationManager.sendUpdateSoftwareNotification(this, versionStatus);

        if (client == null) {
            return;
        }

        // Tells the client whether a delay button may be offered, and whether this event came from
        // the end of a delay.
        boolean userCanDelayMandatoryUpdate = getUserCanDelayMandatoryUpdate();
        client.onNewApplicationVersionEvent(versionStatus, userCanDelayMandatoryUpdate, isItATimerEvent);
    }

    //
    // ISdkEventsListener
    //

    @Override
    public void onContactsAdded(ContactsAddedEvent event) {
        if (client == null)
            return;

        client.onContactsAddedEvent(event.NewUsers, event.NewGroups);
        client.onCamerasAddedEvent(event.NewCameras);
    }

    @Override
    public void onContactsChanged(com.pelberen.sdk.services.contactsService.events.ContactsChangedEvent event) {
        // The stored focus-mode contact is cleared when it no longer resolves. This runs before
        // the client check, so it also happens in the background.
        if (!TextUtils.isEmpty(settingsService.getAppSettings().getFocusModeContactId())
                && pelbeRenSdk.getContactsService().getContact(settingsService.getAppSettings().getFocusModeContactId()) == null) {
            settingsService.setFocusModeContactId("");
        }

        if (client == null)
            return;

        // Removals carried inside a change event are reported separately, before the change
        // itself.
        if (!event.RemovedUsers.isEmpty()
                || !event.RemovedGroups.isEmpty()) {
            client.onContactsRemovedEvent(event.RemovedUsers, event.RemovedGroups);
        }

        client.onContactsChanged(event.Users, event.Groups);
        client.onCamerasChanged(event.Cameras);
    }

    @Override
    public void onContactsRemoved(ContactsRemovedEvent event) {
        // The same focus-mode cleanup as in onContactsChanged, for an explicit removal.
        if (!TextUtils.isEmpty(settingsService.getAppSettings().getFocusModeContactId())
                && pelbeRenSdk.getContactsService().getContact(settingsService.getAppSettings().getFocusModeContactId()) == null) {
            settingsService.setFocusModeContactId("");
        }

        if (client == null)
            return;

        client.onContactsRemovedEvent(event.RemovedUsers, event.RemovedGroups);
        client.onCamerasRemovedEvent(event.removedCameras);
    }

    @Override
    public void onContactsDetailsUpdate(ContactsDetailsUpdateEvent event) {
        // When the current reply contact's details changed, an ActivePttChangedEvent with the
        // refreshed contact is posted on the service bus.
        String contactId = pelbeRenSdk.getVoipService().getReplyContactId();
        if (!TextUtils.isEmpty(contactId)) {
            if (event.updateContactKeys.contains(contactId)) {
                Contact replyContact = pelbeRenSdk.getContactsService().getContact(contactId);
                ServiceEventBusProvider.get().post(new ActivePttChangedEvent(replyContact));
            }
        }
        if (client != null) {
            client.onContactsDetailsUpdateEvent(event.updateContactKeys);
        }
    }

    @Override
    public void onAccountLoaded(AccountLoadedEvent event) {
        if (event.getAccount() == null) {
            return;
        }
        String loggedInUserId = event.getAccount().getUserId();
        MainApplication.initCrashReporting(loggedInUserId);

        // A reset happens only when both the old and new ids are non-empty and differ. For
        // example, "a" then "b" clears VoIP registrations, call logs and chats, while "" then "b"
        // does not.
        if (!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(loggedInUserId) && !TextUtils.equals(currentUserId, loggedInUserId)) {
            pelbeRenSdk.getVoipService().unregisterAll();
            getActivityService().resetAllCallLog();
            getChatService().resetAllChatConversation();
        }
        currentUserId = loggedInUserId;

        getSettingsService().setUserDisplayName(event.getAccount().getDisplayName());
        // postValue is used because this callback may arrive off the main thread. The value is
        // stored in settings first, so the lazy seed in getUserDisplayName stays in step.
        userDisplayName.postValue(event.getAccount().getDisplayName());
        if (client == null) {
            return;
        }
        client.onAccountLoadedEvent(event.getAccount());
    }

    @Override
    public void onContactPttStateChanged(CallPttStateChangedEvent event) {
        if (client == null)
            return;

        client.onContactPttStateChanged(event.contactId, event.State, event.callStateReason);
    }

    private boolean canDrawOverlaysGranted() {
        // Below Q, overlay permission is treated as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(this);
    }

    private boolean theScreenIsLock() {
        KeyguardManager myKM = (KeyguardManager) getBaseContext().getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode();
    }

    private void handleContactTransmissionChangeEvent(String contactId, String activeContactId, String activeContactDisplayName, TransmissionType transmissionType, boolean isFirstActivityInSession) {
        Contact contact = pelbeRenSdk.getContactsService().getContact(contactId);
        if (contact == null) {
            return;
        }
        // For later activity in a session, the only action is a missed-communication notification:
        // for a single user, with transmission type None, and an empty active display name.
        if (!isFirstActivityInSession) {
            if (contact instanceof User && transmissionType == TransmissionType.None && TextUtils.isEmpty(activeContactDisplayName)) {
                notificationManager.sendMissedCommunicationNotification(contactId, NotificationMediaType.getNotificationMediaTypeByTransmissionType(transmissionType),
                        getApplicationContext(), activeContactDisplayName);
            }
            return;
        }
        // Transmissions from the user's own contact are ignored. So are transmissions received
        // while in DND or standby.
        if (pelbeRenSdk.getContactsService().getIsMyContact(contact)) {
            return;
        }

        if (pelbeRenSdk.getLastPresence().isDND() || pelbeRenSdk.getLastPresence().isStandby()) {
            return;
        }

        // Only audio or video transmissions go on to open the app or post a notification.
        boolean isPtv = transmissionType == TransmissionType.Video || transmissionType == TransmissionType.Audio;
        if (!isPtv) {
            return;
        }
        boolean isTheScreenLock = theScreenIsLock();
        // Opening the app needs the open_app indication setting and overlay permission. It is
        // still skipped while the screen is locked, and the notification branch is used instead.
        boolean shouldOpenApp = settingsService.getAppSettings().getIncomingPttIndicationType()
                == IncomingPttIndicationType.open_app
                && canDrawOverlaysGranted();
        isOSPttPtvNotificationsEnabled();
        if (shouldOpenApp && !isTheScreenLock) {
            // The screen is woken before the start activity is launched from the service.
            sensorProximityManager.wakeUpScreen("iTalkApp::voiceNotificationWakeUp");
            Intent intent = StartActivity_
                    .intent(this)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .get();
            startActivity(intent);
        } else {
            if (isOSPttPtvNotificationsEnabled()) { // PTT and PTV notifications are enabled in the settings
                // The busy type is passed to the notification as an emergency PTT.
                boolean isEmergencyPtt = TransmissionType.isBusy(transmissionType);
                boolean isInterrupted = TransmissionType.isInterrupted(transmissionType);
                String color = "";
                if (contact instanceof Group) { // Group PTT session need to find the contact that is speaking
                    Contact activeContact = pelbeRenSdk.getContactsService().getContact(activeContactId);
                    if (activeContact != null) {
                        color = activeContact.getColor();
                    }
                }
                // The notification should turn the screen on for the light_up_screen setting. It
                // should also do so when open_app was chosen but the screen was locked.
                boolean isOpenScreenEnabled = (settingsService.getAppSettings().getIncomingPttIndicationType()
                        == IncomingPttIndicationType.light_up_screen) || shouldOpenApp;

                notificationManager.sendContactTransmissionChangeNotification(this, contact, activeContactId, activeContactDisplayName, color, NotificationMediaType.getNotificationMediaTypeByTransmissionType(transmissionType), isEmergencyPtt, isInterrupted, isOpenScreenEnabled);
            }
        }

    }

    private boolean isOSPttPtvNotificationsEnabled() {
        // OS notifications count as enabled only when the stored type is one of the SDK's enabled
        // notification types.
        return NotificationsType.ENABLED_OS_NOTIFICATIONS_TYPES.contains(settingsService.getPttPtvNotificationsType());
    }

    private boolean isOSChatsNotificationsEnabled() {
        return NotificationsType.ENABLED_OS_NOTIFICATIONS_TYPES.contains(settingsService.getChatsNotificationsType());
    }

    @Override
    public void onContactTransmissionChanged(ContactTransmissionChangeEvent event) {
        // The external LED follows every transmission change, whether a screen is showing or not.
        externalLedManager.lightByPttState(getApplicationContext(), event.isIncoming(), event.getTransmissionType());

        // In the background only incoming transmissions are handled. A visible client receives
        // every change, including outgoing ones and the session mute flag.
        if (client == null || !ApplicationLifecycleHandler.isIsInForeground()) {
            if (event.isIncoming()) {
                handleContactTransmissionChangeEvent(event.getContactId(), event.getActiveContactId(), event.getActiveContactDisplayName(), event.getTransmissionType(), event.isFirstActivityInSession());
            }
        } else {
            client.onContactTransmissionChange(event.getContactId(), event.getActiveContactId(), event.getActiveContactDisplayName(),
                    event.isIncoming(), event.getTransmissionType(), event.isFirstActivityInSession(), event.isCurrentSessionMuted());
        }
    }

    @Override
    public void onStreamStatistics(CallRtcpEvent event) {

        if (client == null)
            return;

        // only if RTP statistics are enabled in the settings, notify the client to show results
        if (settingsService != null) {
            if (settingsService.getAppSettings() != null) {
                if (settingsService.getAppSettings().isEnableRtpStatistics()) {
                    client.onStreamStatistics(event.getStreamStat());
                }
            }
        }
    }

    @Override
    public void onCallLogsChanged(CallLogsChangedEvent event) {
        if (client == null)
            return;
        client.onCallLogsChangeEvent();
    }

    @Override
    public void onChatConversationsChanged(ChatConversationsChangeEvent event) {
        if (client == null)
            return;
        client.onChatConversationsChangeEvent(event.getChatConversationsList());
    }

    @Override
    public void onChatMessagesLoadedFromServer(ChatMessagesLoadedFromServerEvent event) {
        if (client == null)
            return;
        client.onChatMessagesLoadedFromServer(event.getChatConversationId(), event.getChatMessages());
    }

    @Override
    public void onIncomingChatMessages(IncomingChatMessagesEvent event) {
        // Chat goes to a notification when no screen is showing, the user is not in DND or
        // standby, and chat notifications are enabled. Otherwise a bound client gets the messages,
        // even in the background.
        if ((client == null || isApplicationInBackground)
                && !pelbeRenSdk.getLastPresence().isDND() && !pelbeRenSdk.getLastPresence().isStandby() && isOSChatsNotificationsEnabled()) {
            notificationManager.sendChatNotification(event.getChatMessages(), this);
        } else if (client != null) {
            client.onIncomingChatMessageEvent(event.getChatMessages());
        }
    }

    @Override
    public void onReceiptReceived(ReceiptReceivedEvent event) {
        if (client == null)
            return;

        client.onReceiptReceivedEvent(event.receiptMessageStanzaId);
    }

    @Override
    public void onChatMessageStateChanged(ChatMessageStateChangeEvent event) {
        if (client == null)
            return;

        client.onChatMessageStateChangeEvent(event.ConversationId, event.ChatMessageState, event.ChatMessageId);
    }

    @Override
    public void onContactPresenceChanged(ContactPresenceChangedEvent event) {
        // Plays the emergency sound once for each contact that has just entered emergency.
        // Contacts that stay in emergency do not trigger it again.
        for (UserPresenceUpdateModel presenceUpdateModel : event.presenceMap.values()) {
            if (presenceUpdateModel.Presence.isEmergency() && !presenceUpdateModel.PreviousPresence.isEmergency()) {
                soundManager.playEmergencyModeSound();
            }
        }
        if (client == null) {
            return;
        }
        client.onContactPresenceChanged(event.presenceMap);
    }

    @Override
    public void onUsersPelbeRenPresencesChanged(PelbeRenPresencesChangedEvent event) {
        if (client == null)
            return;

        client.onUsersPelbeRenPresencesChanged(event.presenceUpdates);
    }

    @Override
    public void onUsersLocationsChanged(UsersLocationsChangedEvent event) {
        if (client == null)
            return;

        client.onUsersLocationsChangedEvent(event.locationUpdates);
    }

    @Override
    public void onLocationChanged(LocationChangedEvent event) {
        // Stored as "latitude longitude" with seven decimals in the default locale. For example,
        // 32.1 and 34.8 become "32.1000000 34.8000000". A null location is stored as an empty
        // string.
        String curLocation = event.Location == null ? "" : String.format("%.7f %.7f", event.Location.getLatitude(), event.Location.getLongitude());
        settingsService.setLastSelfCenterLocation(curLocation);

        if (client == null)
            return;

        client.onLocationChangedEvent(event.Location);
    }

    @Override
    public void onGroupMembersPresenceChange(GroupMembersPresenceChangedEvent event) {
        if (client == null)
            return;

        client.onGroupMembersPresenceChangeEvent(event.groupMemberPresenceUpdates);
    }

    @Override
    public void onActivePttChanged(ActivePttChangedEvent event) {
        // The active-PTT notification is updated on every change. The login flag passed to it is
        // true only in the LoginSuccess state.
        notificationManager.updateActivePtt(this, event.contact, getLoginService().getLoginState() == LoginState.LoginSuccess);

        if (client == null)
            return;

        client.onActivePttChangedEvent(event.contact);
    }

    @Override
    public void onNewApplicationVersion(NewApplicationVersionEvent event) {
        // while logged in, an OUT_DATED status is ignored if the user can't delay the update or has already delayed it
        if (event.versionStatus == VersionStatus.OUT_DATED
                && loginService.getLoginState() == LoginState.LoginSuccess
                && (!getUserCanDelayMandatoryUpdate() || userDelayedMandatoryUpdate)) {
            return;
        }

        // Any event that passes clears the delay flag. An OUT_DATED status received while logged
        // out therefore still reaches the notification and the client.
        userDelayedMandatoryUpdate = false;
        handleApplicationVersionEvent(event.versionStatus, false);
    }

    @Override
    public void onDeviceLocationModeChanged(ChangeDeviceLocationModeEvent event) {
        if (client == null) {
            // With no screen bound, a change that turns GPS off launches the app. Other changes
            // are dropped.
            if (!event.isGpsEnabled()) {
                RunApp();
            }
            return;
        }

        client.onChangeDeviceLocationModeEvent(event.isGpsEnabled(), event.isNetworkEnabled());
    }


    @Subscribe
    public void onEvent(CancelSoonEmergencyEvent data) {
        // Cancels the countdown without changing presence, and removes its notification.
        iTalkService.this.stopEmergencyTimer();
        iTalkService.this.notificationManager.cancelEmergencySoonNotification();
    }

    @Subscribe
    public void onEvent(EmergencyNowEvent data) {
        iTalkService.this.setEmergencyPresenceMode();
    }

    @Subscribe
    public void onEvent(CancelEmergencyEvent data) {
        iTalkService.this.returnToPreviousPresence();
    }

    @Override
    public void onEmergencyEvent(boolean isTimeCrtical) {
        // Repeated triggers during a running countdown are ignored. A trigger while already in
        // emergency cancels it, so the same input works as a toggle.
        if (emergencyModeTimer != null) { // emergency countdown already running
            return;
        }

        if (getLastPresence().isEmergency()) { // if already in emergency mode, cancel it
            iTalkService.this.returnToPreviousPresence();
            return;
        }

        boolean isInBackgroundMode = client == null || !ApplicationLifecycleHandler.isIsInForeground();
        // A time-critical trigger sets emergency at once and opens the emergency screen only when
        // the app is visible. Otherwise the countdown starts, and its notification shows the 5
        // seconds when the app is in the background.
        if (isTimeCrtical) {
            iTalkService.this.setEmergencyPresenceMode();

            if (!isInBackgroundMode) {
                lunchEmergencyModeActivity();
            }

        } else {
            iTalkService.this.startEmergencyTimer();
            if (isInBackgroundMode) {
                notificationManager.sendEmergencySoonNotification(this, EMERGENCY_TIMER_LONG);
            } else {
                lunchEmergencyModeActivity();
            }
        }
    }

    @Override
    public void onOpenMapEvent(OpenMapEvent data) {
        runMapIntent();
    }

    @Override
    public void onExternalChannelChangedEvent(ExternalChannelChangedEvent event) {
        channelsButtonManager.onExternalChannelChanged(event.getDirection());
    }

    @Override
    public void onExternalPttEvent(ExternalPttEvent event) {
        // Records that an external PTT button is in use. The screen-power handler checks this
        // before running the lift detector.
        settingsService.setUsingExternalPtt();
        if (client == null) {
            return;
        }
        client.onExternalPttEvent(event.isPressed);
    }

    @Override
    public void onBluetoothConnectivityChanged(BluetoothConnectivityChange change) {
        Logger.debug(LOG_TAG, "BluetoothConnectivityChange, isConnected = " + change.isConnected());
        if (client != null) {
            client.onBluetoothPlugEvent(change.isConnected());
        }
    }

    @Override
    public void onHeadsetConnectivityChanged(HeadsetConnectivityChange change) {
        Logger.debug(LOG_TAG, "HeadsetConnectivityChange, isConnected = " + change.isConnected());
        if (client != null) {
            client.onHeadphonePlugEvent(change.isConnected());
        }
    }

    @Override
    public void onAudioSourceChanged(AudioSource audioSource) {
        settingsService.setLastAudioSource(audioSource);
        externalLedManager.lightByAudioSource(getApplicationContext(), audioSource);
        if (client == null) {
            return;
        }
        client.onAudioSourceChanged(audioSource);
    }

    @Override
    public void onConnectivityChanged(Connectivity connectivityStatus) {
        // The login service hears about every connectivity change. Spoken indication happens only
        // when a client is bound and voice indication is enabled.
        loginService.onConnectivityChange(connectivityStatus);
        if (client == null) {
            return;
        }
        if (settingsService.getIsVoiceConnectivityIndicationEnabled()) {
            setVoiceConnectivityIndication(connectivityStatus);
        }
        client.onConnectivityChangedEvent(connectivityStatus);
    }

    private void setVoiceConnectivityIndication(Connectivity connectivityStatus) {
        // Speaks only the No_Internet and Connected states, using the enum constant's text.
        if (connectivityStatus == Connectivity.No_Internet
                || connectivityStatus == Connectivity.Connected) {
            textToSpeechManager.speak(connectivityStatus.toString());
        }
    }

    @Override
    public void onCellularCallStateChanged(CellularCallStateChangedEvent event) {
        // On a return to idle, the audio source is restored only when ringing had moved it off the
        // speaker. For example, with the speaker in use and no Bluetooth audio, idle to ringing
        // saves SPEAKER and switches, and ringing to idle restores SPEAKER and clears the saved
        // value.
        if (event.getCellularCallState() == TelephonyManager.CALL_STATE_IDLE
                && lastCellularCallState != TelephonyManager.CALL_STATE_IDLE) {
            if (audioSourceBeforeCellularStart != null) {
                pelbeRenSdk.changeAudioSourceOnCellularEnd(audioSourceBeforeCellularStart);
                audioSourceBeforeCellularStart = null;
            }
        } else if (event.getCellularCallState() == TelephonyManager.CALL_STATE_RINGING
                && lastCellularCallState == TelephonyManager.CALL_STATE_IDLE) {
            if (getBluetoothManager().isBluetoothAudioConnected()) {
                // the audio source is kept while bluetooth audio is connected
            } else {
                if (pelbeRenSdk.getCurrentlyUsedAudioSource() == AudioSource.SPEAKER) {
                    audioSourceBeforeCellularStart = pelbeRenSdk.getCurrentlyUsedAudioSource();
                    pelbeRenSdk.changeAudioSourceOnCellularStart();
                }
            }
        } else if (event.getCellularCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                && lastCellularCallState != TelephonyManager.CALL_STATE_OFFHOOK) {
            if (getBluetoothManager().isBluetoothAudioConnected()) {
            }
        }
        // The new state is stored after the transition checks, which compare against the previous
        // one. Voice muting is then recomputed for every event.
        lastCellularCallState = event.getCellularCallState();
        pelbeRenSdk.updateVoipServiceEntireVoiceMuted();
        if (client != null) {
            client.onCellularCallStateChange(event.getCellularCallState());
        }
    }

    @Override
    public void onGroupExpirationEvent(GroupExpirationEvent event) {
    }

    @Override
    public void onGroupExpirationTimeEvent(GroupExpirationTimeEndEvent event) {
        if (client == null)
            return;
        // An expired group is reported to the client as a removal with an empty user list.
        client.onContactsRemovedEvent(new ArrayList<User>(), event.getGroupAsArray());
    }

    @Override
    public void onMyUserPresenceChange(XmppMyUserPresenceChangeEvent event) {
        // Missed-call notifications are removed as soon as the user's own presence becomes DND or
        // standby.
        if (event.presence.isDND() || event.presence.isStandby()) {
            notificationManager.removeMissedCallNotifications();
        }

        if (client != null) {
            client.onMyUserPresenceChangeEvent(event.presence, event.previousPresence, event.changeFromServer);
        }
    }

    @Override
    public void onEmergencyCallStateChange(EmergencyCallStateChangeEvent event) {
        if (client == null)
            return;

        client.onEmergencyCallStateChangeEvent(event.contactId, event.contactDisplayName, event.isConnected);
    }

    @Subscribe
    public void onEvent(AppSettingsChangedEvent event) {
        if (client == null)
            return;

        // The log level from the new settings is applied here only when a client is bound.
        Logger.setLogLevel(event.NewSettingsModel.getLogLevel().get());
        client.onSettingsChangeEvent(event.OldSettingsModel, event.NewSettingsModel);
    }

    @Subscribe
    public void onEvent(LoginStateChangeEvent event) {
        if (client == null)
            return;

        client.onLoginStateChangeEvent(event.loginState, event.loginReason);
    }

    @Override
    public void OnConnectionDeactivatedFromServerEvent(XmppConnectionDeactivatedFromServerEvent event) {
        // A local logout with no network command, followed by the login service's own handling of
        // the deactivation.
        this.logout(false);
        loginService.OnConnectionDeactivatedFromServerEvent();

        if (client != null) {
            client.OnConnectionDeactivatedFromServerEvent();

            // The splash screen with the deactivation dialog is started only when a client is
            // bound and, from M on, overlay permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                return;
            }

            Intent intent = SplashActivity_
                    .intent(this).showDeactivatedFromServerDialog(true).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
            startActivity(intent);
            return;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ApplicationMoveToBackground event) {
        isApplicationInBackground = event.onBackground;
        pelbeRenSdk.updateVoipServiceEntireVoiceMuted();
        pelbeRenSdk.getVoipService().setIsApplicationInBackground(isApplicationInBackground);
        pelbeRenSdk.getPermissionsManager().setIsApplicationInBackground(isApplicationInBackground);
        // Presence updates for other users are turned off while in the background. User
        // notifications are cleared when the app returns to the foreground.
        setEnableUsersPresence(!isApplicationInBackground);

        if (!isApplicationInBackground) {
            notificationManager.cleanUserNotifications();
        }

        if (client == null)
            return;

        client.onApplicationMoveToBackground(event.onBackground);
    }

    @Override
    public void onBatteryLevelChanged(BatteryLevelChangedEvent event) {
        if (settingsService.getIsVoiceLowBatteryIndicationEnabled()) {
            if (event.level <= LOW_BATTERY_PERCENT && lastBatteryLevel > LOW_BATTERY_PERCENT) {
                // The level is formatted into the localized alert text using US number formatting.
                String msg = String.format(Locale.US, getString(R.string.low_battery_alert), event.level);
                textToSpeechManager.speak(msg);
            }
        }
        lastBatteryLevel = event.level;
    }

    @Override
    public void onOrganizationProfileLoad(OrganizationProfile organizationProfile) {
        if (client == null)
            return;
        client.onOrganizationProfileLoad(organizationProfile);
    }

    @Subscribe(sticky = true)
    public void onEvent(DeviceLanguageChangeEvent event) {
        if (client == null)
            return;
        client.onDeviceLanguageChangeEvent();
    }

    @Subscribe
    public void onEvent(ScreenPowerChangeEvent event) {
        // The lift detector runs only when an external PTT is used, the screen is off, a reply
        // contact exists, and connectivity is Connected or Connecting_Chat. Every other case stops
        // it.
        if (!settingsService.getAppSettings().getUsingExternalPtt()) {
            return;
        }
        if (event.isScreenOn()) {
            screenLiftDetector.stop();
            return;
        }

        String replyContactId = getVoipService().getReplyContactId();
        if (TextUtils.isEmpty(replyContactId)) {
            screenLiftDetector.stop();
            return;
        }

        if (pelbeRenSdk.getConnectivity() == Connectivity.Connected ||
                pelbeRenSdk.getConnectivity() == Connectivity.Connecting_Chat) {
            screenLiftDetector.start();
        } else {
            screenLiftDetector.stop();
        }

    }

    @Subscribe
    public void onEvent(DeviceLiftDetectedEvent event) {
        // Opens a pre-PTT session toward the current reply contact when the device is lifted.
        String replyContactId = getVoipService().getReplyContactId();
        pelbeRenSdk.getVoipService().openPrePttSession(replyContactId);
    }

    @Subscribe
    public void onEvent(DeviceVolumeChangeEvent event) {
        // A voice-call stream change is stored as the level of the audio source now in use. For
        // example, volume 6 with EARPIECE active is saved as the earpiece level. A change equal to
        // the current level is ignored.
        if (event.streamType == AudioManager.STREAM_VOICE_CALL) {
            if (getCurrentAudioSourceLevel() == event.volume) {
                return;
            }

            switch (pelbeRenSdk.getCurrentlyUsedAudioSource()) {
                case SPEAKER:
                    settingsService.setSpeakerLevel(event.volume);
                    break;
                case EARPIECE:
                    settingsService.setEarpieceLevel(event.volume);
                    break;
                case BLUETOOTH:
                    settingsService.setBluetoothLevel(event.volume);
                    break;
                case HEADPHONES:
                    settingsService.setHeadphonesLevel(event.volume);
                    break;
            }
            // With BLUETOOTH active, voice-call stream changes are stored but not reported. Only
            // the Bluetooth SCO stream branch below reports them.
            if (pelbeRenSdk.getCurrentlyUsedAudioSource() != AudioSource.BLUETOOTH && client != null) {
                client.onDeviceVolumeStreamVoiceChange(event.volume);
            }
        } else if (event.streamType == AudioManager.STREAM_BLUETOOTH_SCO) {
            if (getCurrentAudioSourceLevel() != event.volume && pelbeRenSdk.getCurrentlyUsedAudioSource() == AudioSource.BLUETOOTH) {
                settingsService.setBluetoothLevel(event.volume);
                if (client != null) {
                    client.onDeviceVolumeStreamVoiceChange(event.volume);
                }
            }
        }
    }

    /**
     * Created during construction with no argument, so it posts to the thread that builds the
     * service, and the runnable runs there.
     */
    Handler delayMandatoryUpdateHandler = new Handler();
    /**
     * When the delay ends, the stored permission is kept off and the flag is cleared. OUT_DATED is
     * then re-sent with the timer flag set, so the client shows the update again with no delay
     * option.
     */
    Runnable delayMandatoryUpdateRunnable = () -> {
        settingsService.setUserCanDelayMandatoryUpdate(false);
        userDelayedMandatoryUpdate = false;
        handleApplicationVersionEvent(VersionStatus.OUT_DATED, true);
    };
}
