/*
 * Keeps the app's settings in two Android SharedPreferences files, an app-wide default file and a
 * per-user file, and mirrors both into one in-memory AppSettings that the rest of the app reads.
 * initialize opens the files, runs a version migration, seeds XML defaults and loads every stored
 * entry into the cache. Setters write one key and usually call refreshSettings. refreshSettings
 * replays both files through updateSharedPrefValue, which maps each known key onto an AppSettings
 * field and reports whether it changed, and then hands the listener new and old snapshots. The
 * context field has to be set before initialize, because both files are opened through it.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.vellerex.italk.R;
import com.vellerex.italk.utils.helpers.MapStyleType;
import com.vellerex.italk.MainApplication;
import com.vellerex.italk.service.models.AppSettings;
import com.vellerex.italk.service.models.EnvironmentType;
import com.vellerex.italk.service.models.IncomingPttIndicationType;
import com.vellerex.italk.service.models.LanguageType;
import com.vellerex.italk.service.models.RemotePtvPositionOptions;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.HomepageOption;
import com.pelberen.sdk.models.LoginType;
import com.pelberen.sdk.models.NotificationsType;
import com.pelberen.sdk.models.ReplyMode;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.location.UserLocationMethod;
import com.pelberen.sdk.models.sip.PttType;
import com.pelberen.sdk.models.sip.SipStack;
import com.pelberen.sdk.models.sip.TransportType;
import com.pelberen.sdk.models.sip.VideoMaxBandWidth;
import com.pelberen.sdk.models.userProfile.CallsMode;
import com.pelberen.sdk.services.contactsService.events.ContactsRemovedEvent;
import com.pelberen.sdk.services.sip.events.RegistrationStateChangedEvent;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Holds one cache and one listener; a second initialize replaces the listener and rebuilds the
 * cache from the files that are already open.
 */
public class SettingsService {

    private final static String TAG = SettingsService.class.getSimpleName();
    /**
     * In-memory mirror of both preference files. It stays null until initialize runs, and
     * refreshSettings and readSharedPreferenceValue treat that null as the sign that setup has not
     * happened; initialize builds a new instance on every call.
     */
    private AppSettings appSettings;
    /**
     * Default preferences file of the package, shared by every user of the app.
     * resetToDefaultIfNecessary wipes it whenever the stored version code differs, and the XML
     * defaults applied in initialize then refill it.
     */
    private SharedPreferences appSharedPreferences;
    /**
     * Per-user file named by the UserSharedPreferencesFileKey string. A version change keeps it
     * apart from the keys the migration removes, and clearUserSettings empties it.
     */
    private SharedPreferences userSharedPreferences;
    /**
     * Receives change and upgrade callbacks. initialize stores it before building the cache, so by
     * the time refreshSettings gets past its null check the listener has already been assigned.
     */
    private SettingsChangedListener listener;
    /**
     * Application context used for resource lookups and for opening both files. Nothing in this
     * class assigns it, so it must be set before initialize or before any getter that dereferences
     * it.
     */
    Context context;

    protected SettingsService()
    {
        // Registering at construction means both onEvent handlers can be called from the moment
        // the object exists, including delivery of the last sticky registration event.
        ServiceEventBusProvider.get().register(this);
    }

    /**
     * Only the first call, while appSettings is still null, opens the files, migrates and applies
     * the XML defaults; later calls only rebuild the cache from the files. The listener is stored
     * first so that resetToDefaultIfNecessary can report an upgrade through it. The app file is
     * read before the user file, so a key stored in both ends with the user value. The caller gets
     * a separate AppSettings built from the cache, so changing the returned object leaves the
     * cache alone.
     */
    public AppSettings initialize(SettingsChangedListener listener){

        this.listener = listener;

        if (appSettings == null)
        {
            appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            userSharedPreferences = context.getSharedPreferences(context.getString(R.string.UserSharedPreferencesFileKey), Context.MODE_PRIVATE);

            // Migration has to come before the defaults because it clears the app-wide file; the
            // setDefaultValues calls that follow refill every key the XML declares.
            resetToDefaultIfNecessary();

            // With readAgain true each XML file is processed during first-time setup, but
            // setDefaultValues only writes keys that are not already stored, so values the user
            // already picked are kept.
            PreferenceManager.setDefaultValues(context, R.xml.preferences_audio, true);
            PreferenceManager.setDefaultValues(context, R.xml.preferences_video, true);
            PreferenceManager.setDefaultValues(context, R.xml.preferences_sip, true);
            PreferenceManager.setDefaultValues(context, R.xml.preferences_general, true);
            PreferenceManager.setDefaultValues(context, R.xml.preferences_network, true);
            PreferenceManager.setDefaultValues(context, R.xml.preferences_otp, true);
            PreferenceManager.setDefaultValues(context, R.xml.preferences_ptt, true);
            PreferenceManager.setDefaultValues(context, R.xml.preferences_location, true);
        }
        // A fresh object on every call, so fields whose keys are no longer stored fall back to the
        // AppSettings defaults instead of keeping values from an earlier load.
        appSettings = new AppSettings();

        // The change results are ignored here; loading the cache during initialize never triggers
        // a listener callback.
        readSharedPreferenceValue(appSharedPreferences);
        readSharedPreferenceValue(userSharedPreferences);

        return new AppSettings(appSettings);
    }

    /**
     * Returns the live cache itself, unlike initialize; changes made through this reference alter
     * what later refreshes compare against.
     */
    public AppSettings getAppSettings()
    {
        return appSettings;
    }

    public boolean isAttachmentsEnabled() {
        // Reads the cache, so it needs initialize to have built appSettings first.
        return appSettings.getEnableAttachments();
    }

    public boolean getUserCanDelayMandatoryUpdate() {
        if (userSharedPreferences == null)
            return true;
        return appSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_user_can_delay_mandatory_update),
                true
        );
    }

    /**
     * Before the user file is open this reports true, the same as the stored default, so the PTT
     * home starts expanded either way.
     */
    public boolean getPttHomeIsExpanded() {
        if (userSharedPreferences == null)
            return true;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_ptt_home_is_expanded),
                true
        );
    }

    /**
     * Before the user file is open this returns true, while an open file without the key reads as
     * false.
     */
    public boolean getIsVoiceConnectivityIndicationEnabled() {
        if (userSharedPreferences == null)
            return true;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_voice_connectivity_indication_enabled),
                false
        );
    }

    /**
     * Follows the same split as the connectivity flag: true before the user file opens, false for
     * an unset key after.
     */
    public boolean getIsVoiceLowBatteryIndicationEnabled() {
        if (userSharedPreferences == null)
            return true;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_voice_low_battery_indication_enabled),
                false
        );
    }

    /**
     * The position is stored as the int from RemotePtvPositionOptions.get and turned back into the
     * enum with fromValue; BottomEnd is the answer both before the file opens and when nothing is
     * stored.
     */
    public RemotePtvPositionOptions getRemotePtvPosition() {
        if (userSharedPreferences == null)
            return RemotePtvPositionOptions.BottomEnd;
        return RemotePtvPositionOptions.fromValue(
                userSharedPreferences.getInt(
                        context.getResources().getString(R.string.key_pref_remote_ptv_position),
                        RemotePtvPositionOptions.BottomEnd.get()
                )
        );
    }

    public boolean getIsFirstLocationPermissionRequest() {
        if (userSharedPreferences == null)
            return true;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_is_first_location_permission_request),
                false
        );
    }

    /**
     * Written straight to the user file without refreshSettings; updateSharedPrefValue has no
     * branch for the permission-request keys, so AppSettings does not mirror them.
     */
    public void setFirstLocationPermissionRequest(boolean value) {
        setSharedPreferencesBooleanValue(userSharedPreferences,
            context.getString(R.string.key_pref_is_first_location_permission_request),
            value
        );
    }

    /**
     * True in both fallback cases, so the all-time request keeps being offered until false is
     * stored through setAllTimeLocationPermissionRequest.
     */
    public boolean getIsAllTimeLocationPermissionRequest() {
        if (userSharedPreferences == null)
            return true;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_is_all_time_location_permission_request),
                true
        );
    }

    public void setAllTimeLocationPermissionRequest(boolean value) {
        setSharedPreferencesBooleanValue(userSharedPreferences,
            context.getString(R.string.key_pref_is_all_time_location_permission_request),
            value
        );
    }

    /**
     * The mic, camera and storage flags are per user, so each user is asked afresh after
     * clearUserSettings empties the user file.
     */
    public void setIsFirstMicPermissionRequest(boolean value) {
        setSharedPreferencesBooleanValue(userSharedPreferences,
            context.getString(R.string.key_pref_is_first_mic_permission_request),
            value
        );
    }

    public void setIsFirstCameraPermissionRequest(boolean value) {
        setSharedPreferencesBooleanValue(userSharedPreferences,
            context.getString(R.string.key_pref_is_first_camera_permission_request),
            value
        );
    }

    public void setIsFirstStoragePermissionRequest(boolean value) {
        setSharedPreferencesBooleanValue(userSharedPreferences,
            context.getString(R.string.key_pref_is_first_storage_permission_request),
            value
        );
    }

    /**
     * The overlay flag goes to the app-wide file, unlike the other permission flags, so every user
     * shares it and the version migration wipes it along with the rest of that file.
     */
    public void setIsFirstOverlayNotificationPermissionRequest(boolean value) {
        setSharedPreferencesBooleanValue(appSharedPreferences,
            context.getString(R.string.key_pref_is_first_overlay_notification_permission_request),
            value
        );
    }

    /**
     * Mic, camera and storage all default to true, so a user who never answered is treated as not
     * yet asked.
     */
    public boolean getIsFirstMicPermissionRequest() {
        if (userSharedPreferences == null)
            return true;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_is_first_mic_permission_request),
                true
        );
    }

    public boolean getIsFirstCameraPermissionRequest() {
        if (userSharedPreferences == null)
            return true;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_is_first_camera_permission_request),
                true
        );
    }

    public boolean getIsFirstStoragePermissionRequest() {
        if (userSharedPreferences == null)
            return true;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_is_first_storage_permission_request),
                true
        );
    }

    public boolean getIsFirstOverlayNotificationPermissionRequest() {
        if (appSharedPreferences == null)
            return true;
        return appSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_is_first_overlay_notification_permission_request),
                false
        );
    }

    /**
     * Null both when the user file is not open and when nothing is stored; the text is returned
     * exactly as setLastSelfCenterLocation stored it.
     */
    public String getLastSelfCenterLocation() {
        if (userSharedPreferences == null)
            return null;
        return userSharedPreferences.getString(context.getResources().getString(R.string.key_pref_last_self_center_location), null);
    }

    /**
     * Stores the style name as given; getMapStyleType falls back to the name of
     * MapStyleType.Vector when the key is unset.
     */
    public void setMapStyleType(String value) {
        setSharedPreferencesStringValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_map_style_type),
                value
        );
    }

    /**
     * These per-user flags are written without a refresh; updateSharedPrefValue has no branch for
     * them, so nothing in AppSettings follows them.
     */
    public void setPttHomeIsExpanded(boolean value) {
        setSharedPreferencesBooleanValue(userSharedPreferences,
                context.getString(R.string.key_pref_ptt_home_is_expanded),
                value
        );
    }

    public void setIsVoiceConnectivityIndicationEnabled(boolean value) {
        setSharedPreferencesBooleanValue(userSharedPreferences,
                context.getString(R.string.key_pref_voice_connectivity_indication_enabled),
                value
        );
    }

    public void setIsVoiceLowBatteryIndicationEnabled(boolean value) {
        setSharedPreferencesBooleanValue(userSharedPreferences,
                context.getString(R.string.key_pref_voice_low_battery_indication_enabled),
                value
        );
    }

    public void setRemotePtvPosition(RemotePtvPositionOptions value) {
        // Stores the enum's int, which getRemotePtvPosition converts back with fromValue; a null
        // argument throws on value.get before anything is written.
        setSharedPreferencesIntValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_remote_ptv_position),
                value.get()
        );
    }

    /**
     * Null only when the user file is not open; an open file without the key gives the Vector
     * name.
     */
    public String getMapStyleType() {
        if (userSharedPreferences == null)
            return null;
        return userSharedPreferences.getString(
                context.getResources().getString(R.string.key_pref_map_style_type),
                MapStyleType.Vector.name()
        );
    }

    /**
     * The login type is kept as a decimal string, the way list preferences store it, and parsed
     * here. An unset key parses "0", and a non-numeric stored value throws NumberFormatException.
     */
    public LoginType getPrefLoginType() {
        if (appSharedPreferences == null)
            return LoginType.User_and_password;
        String loginTypeValue = appSharedPreferences.getString(
                context.getResources().getString(R.string.key_pref_login_type),
                "0"
        );
        return LoginType.fromValue(Integer.parseInt(loginTypeValue));
    }

    /**
     * Boxed return so null can mean the user file is not open, which is different from a stored
     * false.
     */
    public Boolean getLightUpOnStartSession() {
        if (userSharedPreferences == null)
            return null;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_light_up_on_start_session),
                false
        );
    }

    /**
     * Same null convention as getLightUpOnStartSession; an unset key counts as enabled.
     */
    public Boolean get7SecondsWindow() {
        if (userSharedPreferences == null)
            return null;
        return userSharedPreferences.getBoolean(
                context.getResources().getString(R.string.key_pref_7_seconds_window),
                true
        );
    }

    /**
     * Compares with the cache first, so an unchanged value causes neither a disk write nor a
     * refresh. After the write, refreshSettings finds the new value, copies it into the cache and
     * notifies the listener.
     */
    public void set7SecondsWindow(boolean enabled) {
        if (enabled == appSettings.get7SecondsWindow())
            return;

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_7_seconds_window),
                enabled
        );
        // pass settings changed event
        refreshSettings();
    }

    /**
     * Stored as the mode's number in string form, which is how the reply-mode branch of
     * updateSharedPrefValue expects it: it casts to String and runs Integer.parseInt.
     */
    public void setReplyMode(ReplyMode mode) {
        if (mode == appSettings.getReplyMode())
            return;

        setSharedPreferencesStringValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_reply_mode),
                String.valueOf(mode.getValue())
        );

        // pass settings changed event
        refreshSettings();
    }

    /**
     * One-way switch: it can only store true, and it returns at once when the cache already says
     * true.
     */
    public void setUsingExternalPtt() {
        if (appSettings.getUsingExternalPtt())
            return;

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_using_external_ptt),
                true
        );

        // pass settings changed event
        refreshSettings();
    }

    /**
     * Same guard, write and refresh sequence as set7SecondsWindow, keyed to the light-up flag.
     */
    public void setLightUpOnStartSession(boolean enabled) {
        if (enabled == appSettings.getLightUpScreenOnPttSessionStart())
            return;

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_light_up_on_start_session),
                enabled
        );
        // pass settings changed event
        refreshSettings();
    }

    /**
     * Stored as an int because updateSharedPrefValue reads this key back with an Integer cast
     * rather than by parsing a string.
     */
    public void setIncomingPttIndicationType(IncomingPttIndicationType type) {
        if (type == appSettings.getIncomingPttIndicationType())
            return;

        setSharedPreferencesIntValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_incoming_ptt_indication_type),
                type.get()
        );
        // pass settings changed event
        refreshSettings();
    }


    /**
     * Replays every stored entry of the app file and then of the user file through
     * updateSharedPrefValue, and calls the listener once if any entry reported a change. Because
     * the user file comes last, a key in both files ends with the user value. Only stored keys are
     * visited, so a removed key leaves its cached field as it was. Example: setSpeakerLevel(3)
     * against a cached 4 makes the speaker branch return true, the cache takes 3, and the listener
     * gets old 4 and new 3.
     */
    public void refreshSettings() {

        // Taken before any update, so the listener can compare against the state from before this
        // pass.
        AppSettings oldSettings = new AppSettings(appSettings);

        if (appSharedPreferences == null || appSettings == null || userSharedPreferences == null){
            return;
        }

        // Any entry that reports a change sets this. Entries are not short-circuited, so every
        // stored key is applied even after the first change.
        boolean updateDetected = false;

        Map<String, ?> appSharedPrefs = appSharedPreferences.getAll();

        for (Map.Entry<String, ?> entry : appSharedPrefs.entrySet()) {

            if (updateSharedPrefValue(entry.getKey(), entry.getValue())) {
                updateDetected = true;
            }
        }

        appSharedPrefs.clear();

        Map<String, ?> userSharedPrefs = userSharedPreferences.getAll();

        for (Map.Entry<String, ?> entry : userSharedPrefs.entrySet()) {

            if (updateSharedPrefValue(entry.getKey(), entry.getValue())) {
                updateDetected = true;
            }
        }

        // No change means no callback, so repeated refreshes over the same stored data stay
        // silent.
        if (!updateDetected)
            return;

        // Built from the cache the same way as the old snapshot, so the listener gets both states
        // as separate objects, not the live cache.
        AppSettings newSettings = new AppSettings(appSettings);

        listener.onSettingsChange(newSettings, oldSettings);
    }


    /**
     * Writes a full set of server endpoints, transport, OTP and certificate settings to the
     * app-wide file in one commit, then refreshes so the cache and listener pick them up. Each
     * case only overrides the locals it names; all the others keep the values set above the
     * switch. Example: the case with prefix "aws" ends up with "aws-", so the proxy host becomes
     * "aws-proxy." followed by the domain, and the messaging URL keeps the default port 5222.
     */
    public void setEnvironment(EnvironmentType type){

        // One editor collects every key below, so the whole environment lands on disk through the
        // single commit at the end.
        SharedPreferences.Editor editor = appSharedPreferences.edit();

        // An Auto login type survives an environment switch; any other current type becomes
        // OTP_FIRE_BASE unless the chosen case sets its own.
        LoginType loginType = appSettings != null && appSettings.getLoginType() == LoginType.Auto ? LoginType.Auto : LoginType.OTP_FIRE_BASE;
        // These locals are the baseline every case starts from; a case that does not assign one
        // inherits it.
        boolean verifyCert = true;
        TransportType transportType = TransportType.TLS;
        String otpApplicationID = "299";
        String prefix = "stage";
        String domain = "ptt.operator.example";
        String proxyPort = "50061";
        String MessagingPort = "5222";

        switch (type)
        {
            // STAGE keeps the "stage" prefix and changes only the domain and the application id.
            case STAGE:
                domain = "voice-service.example";
                otpApplicationID = "310";
                break;

            case VF_LAB:
                prefix = "";
                domain = "ptt.partner-test.example";
                otpApplicationID = "0";
                break;

            // This case is one of those that turn verifyCert off, which ends up under the
            // verify-server-certificate key below.
            case HCT:
                prefix = "";
                domain = "ptt.certification.example";
                verifyCert = false;
                otpApplicationID = "0";
                break;

            case TEST_INTERNAL:
                prefix = "";
                domain = "ptt.private-net.example";
                otpApplicationID = "0";
                break;

            case AWS:
                prefix = "aws";
                domain = "voice-service.example";
                otpApplicationID = "0";
                break;

            // The sandbox cases also move the proxy and messaging ports off their defaults and
            // turn certificate checking off.
            case JOEY:
                prefix = "sandbox1";
                domain = "voice-service.example";
                verifyCert = false;
                proxyPort = "50610";
                MessagingPort = "52220";
                otpApplicationID = "0";
                break;

            case BARASH:
                prefix = "sandbox2";
                domain = "voice-service.example";
                verifyCert = false;
                proxyPort = "50611";
                MessagingPort = "52221";
                otpApplicationID = "0";
                break;

            case MICHAEL:
                prefix = "sandbox3";
                domain = "voice-service.example";
                verifyCert = false;
                proxyPort = "50612";
                MessagingPort = "52222";
                otpApplicationID = "0";
                break;

            case INTEL:
                prefix = "intel";
                domain = "voice-service.example";
                verifyCert = true;
                otpApplicationID = "0";
                break;


            // DEV never assigns otpApplicationID, so it keeps the baseline application id.
            case DEV:
                prefix = "dev";
                domain = "voice-service.example";
                verifyCert = true;
                break;

            // The two PCL cases are the only ones that switch the login to OTP_PCL, whatever the
            // current login type is. PCL_STAGE also keeps the baseline prefix and domain.
            case PCL_PROD:
                prefix = "";
                domain = "ptt.operator.example";
                verifyCert = true;
                loginType = LoginType.OTP_PCL;
                otpApplicationID = "312";
                break;

            case PCL_STAGE:
                verifyCert = true;
                loginType = LoginType.OTP_PCL;
                otpApplicationID = "314";
                break;

            // Any other environment value gets the "test" prefix on the shared domain.
            default:
                prefix = "test";
                domain = "voice-service.example";
                break;
        }

        // An empty prefix gets no dash, so hosts read "proxy." plus the domain rather than
        // "-proxy.".
        if (!prefix.isEmpty())
        {
            prefix = prefix + "-";
        }

        // All five endpoints follow one pattern, prefix then a service label then the domain; only
        // the messaging URL adds a port.
        String Proxy_domain = String.format("%sproxy.%s", prefix, domain);
        String WSS_domain = String.format("https://%swss.%s", prefix, domain);
        String otpAuthUrl = String.format("https://%sauth.%s", prefix, domain);
        String HTTP_OTP_URL =  String.format("https://%sadmin.%s/recaptcha-v2.html", prefix, domain);
        String MessagingUrl = String.format("https://%sxmpp.%s:%s", prefix, domain, MessagingPort);

        // SIP section
        editor.putString(context.getString(R.string.key_pref_login_type), String.valueOf(loginType.get()) );
        // Transport is stored as the string form of its int, which matches the Integer.parseInt in
        // the transport branch of updateSharedPrefValue.
        editor.putString(context.getString(R.string.key_pref_registrar_transport_type), String.valueOf(transportType.get()) );
        // The registrar domain is the same for every case; only the proxy, web and messaging
        // endpoints follow the environment.
        editor.putString(context.getString(R.string.key_pref_registrar_domain), "voice-service.example" );
        editor.putString(context.getString(R.string.key_pref_proxy_domain), Proxy_domain );
        editor.putString(context.getString(R.string.key_pref_proxy_port),proxyPort);
        editor.putString(context.getString(R.string.key_pref_wss_url),WSS_domain );
        editor.putString(context.getString(R.string.key_pref_messaging_url),MessagingUrl );

        // OTP Section
        editor.putString(context.getString(R.string.key_pref_request_http_otp_url), HTTP_OTP_URL );
        editor.putString(context.getString(R.string.key_pref_request_wb_auth_url), otpAuthUrl);
        // These three OTP endpoints are fixed for every environment.
        editor.putString(context.getString(R.string.key_pref_request_otp_url), "https://login.operator.example/api/SendOTP" );
        editor.putString(context.getString(R.string.key_pref_request_user_token_url), "https://login.operator.example/api/GetTokenByOTP" );
        editor.putString(context.getString(R.string.key_pref_request_access_token_url), "https://login.operator.example/api/Auth2User" );
        editor.putString(context.getString(R.string.key_pref_otp_application_id), otpApplicationID );
        // Written as a string; on the refresh below the session timeout branch parses it to 8.
        editor.putString(context.getString(R.string.key_pref_session_timeout), "8" );
        editor.putBoolean(context.getString(R.string.key_pref_verify_server_certificate), verifyCert );

        // commit is synchronous, so the file holds the new environment by the time this method
        // returns.
        editor.commit();

        // pass settings changed event
        refreshSettings();
    }

    /**
     * Updates the file and the cache directly instead of going through refreshSettings, so the
     * listener is not told; a later refresh finds equal values and reports nothing for this key.
     */
    public void setEnableAttachments(boolean enable) {

        setSharedPreferencesBooleanValue(appSharedPreferences, context.getString(R.string.key_pref_enable_attachments), enable);

        appSettings.setEnableAttachments(enable);
    }

    /**
     * Per user and without a refresh; the login phone number branch of updateSharedPrefValue
     * copies it into the cache on the next refresh or initialize.
     */
    public void setUserPhoneNumber(String value) {
        setSharedPreferencesStringValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_login_phone_number),
                value
        );
    }

    public void setUserCountryCode(String value) {
        setSharedPreferencesStringValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_login_country_code),
                value
        );
    }

    /**
     * The wrappers from here on pair a private write with refreshSettings, so the cache is updated
     * and the listener notified only when the stored value differs from the cached one.
     */
    public void setAutoPlayOnBluetooth(boolean enabled){
        setAutoPlayOnBluetoothFlagLogic(enabled);
        // pass settings changed event
        refreshSettings();
    }

    public void setPttDuringCellularCall(boolean enabled){
        setPttDuringCellularCallFlagLogic(enabled);
        // pass settings changed event
        refreshSettings();
    }
    /**
     * Stored as an int; updateSharedPrefValue only takes this key when the stored value is an
     * Integer.
     */
    public void setLastAudioSource(AudioSource source){

        setSharedPreferencesIntValue(
            userSharedPreferences,
            context.getString(R.string.key_pref_last_audio_source),
            source.get()
        );

        // pass settings changed event
        refreshSettings();

    }

    public void setSoundBoost(boolean enabled){
        setSoundBoostFlagLogic(enabled);
        // pass settings changed event
        refreshSettings();
    }

    public void setIndicationPTT_In(boolean enable){
        setPlayIndicationPTT_In(enable);
        // pass settings changed event
        refreshSettings();
    }

    public void setVibrationIndicationPTT_In(boolean enable){
        setPlayVibrationIndicationPTT_In(enable);
        // pass settings changed event
        refreshSettings();
    }

    public void setIndicationPTT_Out(boolean enable){
        setPlayIndicationPTT_Out(enable);
        // pass settings changed event
        refreshSettings();
    }

    public void setEarphonesLockPTT(boolean enable){
        setEnableEarphonesLockPTT(enable);
        // pass settings changed event
        refreshSettings();
    }

    /**
     * Also called from the contacts-removed handler and from resetUserPreferences, each time with
     * an empty id.
     */
    public void setDefaultReplyContactId(String id){
        setSharedPreferencesStringValue(
            userSharedPreferences,
            context.getString(R.string.key_pref_default_reply_contact_id),
            id
        );

        // pass settings changed event
        refreshSettings();
    }

    public void setFocusModeContactId(String id){
        setSharedPreferencesStringValue(
            userSharedPreferences,
            context.getString(R.string.key_pref_focus_mode_contact_id),
            id
        );

        // pass settings changed event
        refreshSettings();
    }

    /**
     * Username and password go into the per-user file as two separate commits, followed by a
     * single refresh.
     */
    public void setUserNameAndPassword(String username, String password){
        setUserNameAndPasswordLogic(username, password);
        // pass settings changed event
        refreshSettings();
    }

    /**
     * App-wide and without a refresh, so a version change clears it together with the rest of the
     * app file.
     */
    public void setUserCanDelayMandatoryUpdate(boolean enable) {
        setSharedPreferencesBooleanValue(appSharedPreferences, context.getString(R.string.key_pref_user_can_delay_mandatory_update), enable);
    }

    public void setLastSelfCenterLocation(String value) {
        setSharedPreferencesStringValue(userSharedPreferences, context.getString(R.string.key_pref_last_self_center_location), value);
    }

    public void setPassword(String password){
        setPasswordLogic(password);
        // pass settings changed event
        refreshSettings();
    }

    /**
     * No refresh: the token is read straight from the file through getUserToken, not from the
     * cache.
     */
    public void setUserToken(String userToken){

        setSharedPreferencesStringValue(
            userSharedPreferences,
            context.getString(R.string.key_pref_user_token),
            userToken
        );
    }

    public void setUserDisplayName(String userDisplayName){
        setSharedPreferencesStringValue(
            userSharedPreferences,
            context.getString(R.string.key_pref_user_display_name),
            userDisplayName
        );
    }

    /**
     * Usable before initialize: when only context is set, it opens the user file on demand.
     * contains separates never set (null) from set to empty (""), so after clearUserSettings this
     * returns "" because resetUserPreferences writes an empty name.
     */
    public String getUserDisplayName()
    {
        if (context == null)
            return null;

        if (userSharedPreferences == null) {
            userSharedPreferences = context.getSharedPreferences(context.getString(R.string.UserSharedPreferencesFileKey), Context.MODE_PRIVATE);
        }

        String key = context.getString(R.string.key_pref_user_display_name);

        if (!userSharedPreferences.contains(key))
            return null;

        return userSharedPreferences.getString(key, "");
    }

    /**
     * Same on-demand open and the same null-versus-empty rule as getUserDisplayName.
     */
    public String getUserPhoneNumber()
    {
        if (context == null)
            return null;

        if (userSharedPreferences == null) {
            userSharedPreferences = context.getSharedPreferences(context.getString(R.string.UserSharedPreferencesFileKey), Context.MODE_PRIVATE);
        }

        String key = context.getString(R.string.key_pref_login_phone_number);

        if (!userSharedPreferences.contains(key))
            return null;

        return userSharedPreferences.getString(key, "");
    }

    /**
     * Same on-demand open and the same null-versus-empty rule as getUserDisplayName.
     */
    public String getUserCountryCode()
    {
        if (context == null)
            return null;

        if (userSharedPreferences == null) {
            userSharedPreferences = context.getSharedPreferences(context.getString(R.string.UserSharedPreferencesFileKey), Context.MODE_PRIVATE);
        }

        String key = context.getString(R.string.key_pref_login_country_code);

        if (!userSharedPreferences.contains(key))
            return null;

        return userSharedPreferences.getString(key, "");
    }


    /**
     * Returns "" both when the user file is not open and when no token is stored, so callers
     * cannot tell those two cases apart.
     */
    public String getUserToken(){

        if (userSharedPreferences == null)
            return "";

        return userSharedPreferences.getString(
            context.getString(R.string.key_pref_user_token),
            ""
        );
    }


    /**
     * -1 means the per-user file is not open yet, and 4 is the value when unset. The level is read
     * as the int that setSpeakerLevel stores. The other output-level getters follow the same rule.
     */
    public float getSpeakerLevel(){

        if (userSharedPreferences == null)
            return -1;

        return userSharedPreferences.getInt(
            context.getString(R.string.key_pref_speaker_level),
            4
        );
    }

    /**
     * Kept as a float in the app-wide file, unlike the int output levels, and defaults to 1.0.
     */
    public float getMicrophoneLevel(){

        if (appSharedPreferences == null)
            return -1;

        // MIC Value is common to all users
        return appSharedPreferences.getFloat(
            context.getString(R.string.key_pref_microphone_level),
            1.0f
        );
    }


    /**
     * Same int storage, -1 and 4 fallbacks as getSpeakerLevel, widened to float on return.
     */
    public float getEarpieceLevel(){

        if (userSharedPreferences == null)
            return -1;

        return userSharedPreferences.getInt(
            context.getString(R.string.key_pref_earpiece_level),
            4
        );
    }

    public float getHeadPhonesLevel() {

        if (userSharedPreferences == null)
            return -1;

        return userSharedPreferences.getInt(
                context.getString(R.string.key_pref_headphones_level),
                4
        );
    }

    public float getBluetoothLevel(){

        if (userSharedPreferences == null)
            return -1;

        return userSharedPreferences.getInt(
            context.getString(R.string.key_pref_bluetooth_level),
            4
        );
    }

    /**
     * App-wide, so clearUserSettings leaves it alone, but a version change clears it; "" when
     * unset or before setup.
     */
    public String getLastLoginPhoneNumber()
    {
        if (appSharedPreferences == null)
            return "";

        return appSharedPreferences.getString(
                context.getString(R.string.key_pref_last_login_phone_number),
                ""
        );
    }

    /**
     * Empties the per-user file and writes the identity and contact-id keys back as empty strings.
     */
    public void clearUserSettings() {
        resetUserPreferences();
    }

    /**
     * Writes an int, which updateSharedPrefValue accepts through its instanceof Integer check,
     * then refreshes so the cache and listener follow. With no user file open it does nothing.
     */
    public void setSpeakerLevel(int level){

        if (userSharedPreferences == null)
            return;

        SharedPreferences.Editor editor = userSharedPreferences.edit();

        editor.putInt(context.getString(R.string.key_pref_speaker_level), level);
        editor.commit();

        // pass settings changed event
        refreshSettings();
    }

    /**
     * Gain volume follows the same int, commit and refresh path as the output levels.
     */
    public void setGainVolume(int volume){

        if (userSharedPreferences == null)
            return;

        SharedPreferences.Editor editor = userSharedPreferences.edit();

        editor.putInt(context.getString(R.string.key_pref_gain_volume), volume);
        editor.commit();

        // pass settings changed event
        refreshSettings();
     }

    /**
     * App-wide float with no refresh, so the cached microphone level only changes on the next
     * refresh or initialize.
     */
    public void setMicrophoneLevel(float level){

        if (appSharedPreferences == null)
            return;

        SharedPreferences.Editor editor = appSharedPreferences.edit();

        editor.putFloat(context.getString(R.string.key_pref_microphone_level), level);
        editor.commit();
    }

    public void setEarpieceLevel(int level){

        if (userSharedPreferences == null)
            return;

        SharedPreferences.Editor editor = userSharedPreferences.edit();

        editor.putInt(context.getString(R.string.key_pref_earpiece_level), level);
        editor.commit();

        // pass settings changed event
        refreshSettings();
    }

    public void setHeadphonesLevel(int level) {

        if (userSharedPreferences == null)
            return;

        SharedPreferences.Editor editor = userSharedPreferences.edit();

        editor.putInt(context.getString(R.string.key_pref_headphones_level), level);
        editor.commit();

        // pass settings changed event
        refreshSettings();
    }

    public void setBluetoothLevel(int level){

        if (userSharedPreferences == null)
            return;

        SharedPreferences.Editor editor = userSharedPreferences.edit();

        editor.putInt(context.getString(R.string.key_pref_bluetooth_level), level);
        editor.commit();

        // pass settings changed event
        refreshSettings();
    }

    /**
     * App-wide, synchronous commit and no refresh; nothing in AppSettings mirrors this key.
     */
    public void setLastLoginPhoneNumber(String phoneNumber)
    {
        if (appSharedPreferences == null)
            return;

        SharedPreferences.Editor editor = appSharedPreferences.edit();
        editor.putString(context.getString(R.string.key_pref_last_login_phone_number), phoneNumber);
        editor.commit();
    }

    /**
     * The cache is changed before the write, so a later refresh finds the stored login type equal
     * to the cache and the listener does not hear about it. The value is stored as a string, as
     * updateSharedPrefValue expects.
     */
    public void setLoginType(LoginType loginType){

        if (appSharedPreferences == null)
            return;

        SharedPreferences.Editor editor = appSharedPreferences.edit();

        appSettings.setLoginType(loginType);

        editor.putString(context.getString(R.string.key_pref_login_type), String.valueOf(loginType.get()));
        editor.commit();
    }

    public void setUserDefaultHomePage(HomepageOption value){
        setUserDefaultHomePageOption(value);
        // pass settings changed event
        refreshSettings();
    }

    public void setUserLocationMethod(UserLocationMethod userLocationMethod){
        setUserLocationMethodLogic(userLocationMethod);
        // pass settings changed event
        refreshSettings();
    }

    /**
     * A null type writes nothing in setChatsNotificationsLogic, but the refresh still runs.
     */
    public void setChatsNotificationsType(NotificationsType type){
        setChatsNotificationsLogic(type);
        // pass settings changed event
        refreshSettings();
    }

    public void setPttPtvNotificationsType(NotificationsType type){
        setPttPtvNotificationsLogic(type);
        // pass settings changed event
        refreshSettings();
    }

    public NotificationsType getChatsNotificationsType(){
        if(appSharedPreferences == null)
            return null;
        // An unset key reads as NotificationsType.ALL, stored as its int value.
        int type = userSharedPreferences.getInt(context.getResources().getString(R.string.key_pref_chats_notifications_type), NotificationsType.ALL.get());
        return NotificationsType.fromValue(type);
    }

    public NotificationsType getPttPtvNotificationsType(){
        if(appSharedPreferences == null)
            return null;
        int type = userSharedPreferences.getInt(context.getResources().getString(R.string.key_pref_ptt_ptv_notifications_type), NotificationsType.ALL.get());
        return NotificationsType.fromValue(type);
    }

    public IncomingPttIndicationType getIncomingPttIndicationType(){
        if(appSharedPreferences == null)
            return null;
        // An unset key reads as IncomingPttIndicationType.open_app.
        int type = userSharedPreferences.getInt(context.getResources().getString(R.string.key_pref_incoming_ptt_indication_type), IncomingPttIndicationType.open_app.get());
        return IncomingPttIndicationType.fromValue(type);
    }

    /**
     * Loads one file into the cache during initialize and ignores whether anything changed; a null
     * file or a null cache skips the load.
     */
    private void readSharedPreferenceValue( SharedPreferences sharedPref) {

        if (sharedPref == null || appSettings == null)
            return;

        Map<String, ?> appSharedPrefs = sharedPref.getAll();

        for (Map.Entry<String, ?> entry : appSharedPrefs.entrySet())
        {
            this.updateSharedPrefValue(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Maps one stored key onto its AppSettings field. Known keys are matched against resource
     * strings, mostly ignoring case. A branch returns false when the parsed value equals the
     * cached one, or, for enum keys, when fromValue gives null; otherwise it stores the value and
     * falls through to the final return. List-preference values arrive as String and are parsed,
     * so a non-numeric string throws NumberFormatException, while values written with putInt
     * arrive as Integer and are cast.
     */
    private boolean updateSharedPrefValue( String key, Object value) {

        if (key == null || appSettings == null)
            return false;

        // Resource lookups here go through MainApplication's context rather than the context
        // field.
        Context context = MainApplication.getContext();

        if (context.getString(R.string.key_pref_sip_stack).equalsIgnoreCase(key)) {

            int stack = Integer.parseInt((String) value);
            SipStack newVal = SipStack.fromValue(stack);
            if (appSettings.getSipStack().equals(newVal))
                return false;
            appSettings.setSipStack(newVal);


        } else if (context.getString(R.string.key_pref_login_phone_number).equalsIgnoreCase(key)) {

            if (appSettings.getLoginPhoneNumber() == value)
                return false;
            appSettings.setLoginPhoneNumber((String) value);

        } else if (context.getString(R.string.key_pref_use_register).equalsIgnoreCase(key)) {

            if (appSettings.isUseRegistrar() == (Boolean) value)
                return false;
            appSettings.setUseRegistrar((Boolean) value);

        } else if (context.getString(R.string.key_pref_verify_server_certificate).equalsIgnoreCase(key)) {

            if (appSettings.isVerifyServerCertificate() == (Boolean) value)
                return false;
            appSettings.setVerifyServerCertificate((Boolean) value);

        } else if (context.getString(R.string.key_pref_registrar_transport_type).equalsIgnoreCase(key)) {

            int type = Integer.parseInt((String) value);
            TransportType newVal = TransportType.fromValue(type);
            if (appSettings.getSipTransportType() == newVal)
                return false;
            appSettings.setSipTransportType(newVal);

        } else if (context.getString(R.string.key_pref_registrar_domain).equalsIgnoreCase(key)) {

            if (appSettings.getRegisterDomain().equals(value))
                return false;
            appSettings.setRegisterDomain((String) value);

        } else if (context.getString(R.string.key_pref_registrar_port).equalsIgnoreCase(key)) {

            if (appSettings.getRegisterPort().equals(value))
                return false;
            appSettings.setRegisterPort((String) value);

        } else if (context.getString(R.string.key_pref_use_proxy).equalsIgnoreCase(key)) {

            if (appSettings.getUseProxy() == value)
                return false;
            appSettings.setUseProxy((Boolean) value);

        } else if (context.getString(R.string.key_pref_proxy_domain).equalsIgnoreCase(key)) {

            if (appSettings.getProxyDomain().equals(value))
                return false;
            appSettings.setProxyDomain((String) value);

        } else if (context.getString(R.string.key_pref_proxy_port).equalsIgnoreCase(key)) {

            if (appSettings.getProxyPort().equals(value))
                return false;
            appSettings.setProxyPort((String) value);

        } else if (context.getString(R.string.key_pref_registration_notification).equals(key)) {

            if (appSettings.isRegNotifications() == (Boolean) value)
                return false;
            appSettings.setRegNotifications((Boolean) value);

        } else if (context.getString(R.string.key_pref_report_statistics).equals(key)) {

            if (appSettings.isReportStatistics() == (Boolean) value)
                return false;
            appSettings.setReportStatistics((Boolean) value);

        } else if (context.getString(R.string.key_pref_ptt_on).equalsIgnoreCase(key)) {

            if (appSettings.getPttOn().equals(value))
                return false;
            appSettings.setPttOn((String) value);

        } else if (context.getString(R.string.key_pref_ptt_off).equalsIgnoreCase(key)) {

            if (appSettings.getPttOff().equals(value))
                return false;
            appSettings.setPttOff((String) value);

        } else if (context.getString(R.string.key_pref_ptt_type).equalsIgnoreCase(key)) {

            // A number with no matching PttType is ignored rather than stored.
            int type = Integer.parseInt((String) value);
            PttType newVal = PttType.fromValue(type);
            if (newVal == null || appSettings.getPttType() == newVal)
                return false;
            appSettings.setPttType(newVal);

        } else if (context.getString(R.string.key_pref_ptt_keep_alive_interval).equalsIgnoreCase(key)) {

            // Keep-alive interval and timeout are stored as strings and parsed as long.
            long interval = Long.parseLong((String) value);
            if (appSettings.getPttKeepAliveInterval() == interval)
                return false;
            appSettings.setPttKeepAliveInterval(interval);


        } else if (context.getString(R.string.key_pref_ptt_timeout).equalsIgnoreCase(key)) {

            long timeout = Long.parseLong((String) value);
            if (appSettings.getPttTimeout() == timeout)
                return false;
            appSettings.setPttTimeout(timeout);

        } else if (context.getString(R.string.key_pref_auto_speaker).equalsIgnoreCase(key)) {

            if (appSettings.isSpeakerOnCallStart() == (Boolean) value)
                return false;
            appSettings.setSpeakerOnCallStart((Boolean) value);

        } else if (context.getString(R.string.key_pref_ptt_earphones_lock_btn).equalsIgnoreCase(key)) {

            if (appSettings.isPttEarphonesLockButton() == (Boolean) value)
                return false;
            appSettings.setPttEarphonesLockButton((Boolean) value);

        } else if (context.getString(R.string.key_pref_ptt_out_indication).equalsIgnoreCase(key)) {

            if (appSettings.isEnablePttSoundIndicationOnOut() == (Boolean) value)
                return false;
            appSettings.setEnablePttSoundIndicationOnOut((Boolean) value);

        }

        // A new if chain starts here, so a key matched in the chain above passes every branch
        // below and reaches the final return.
        if (context.getString(R.string.key_pref_ptt_incoming_indication).equalsIgnoreCase(key)) {

            if (appSettings.isEnablePttSoundIndicationOnIncoming() == (Boolean) value)
                return false;
            appSettings.setPttSoundIndicationOnIncoming((Boolean) value);

        } else if (context.getString(R.string.key_pref_ptt_incoming_vibration_indication).equalsIgnoreCase(key)) {

            if (appSettings.isEnablePttVibrationIndicationOnIncoming() == (Boolean) value)
                return false;
            appSettings.setPttVibrationIndicationOnIncoming((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_location).equalsIgnoreCase(key)) {

            if (appSettings.isUseLocation() == (Boolean) value)
                return false;
            appSettings.setUseLocation((Boolean) value);

        } else if (context.getString(R.string.key_pref_user_default_home_page).equalsIgnoreCase(key)) {

            // Home page, location method and both notification types are stored with putInt, so
            // they are cast from Integer rather than parsed.
            HomepageOption val = HomepageOption.fromValue((Integer) value);
            if (val == null || val == appSettings.getUserDefaultHomePage())
                return false;
            appSettings.setUserDefaultHomePage(val);

        } else if (context.getString(R.string.key_pref_user_location_method).equalsIgnoreCase(key)) {

            UserLocationMethod val = UserLocationMethod.fromValue((Integer)value);
            if (val == null || val == appSettings.getUserLocationMethod())
                return false;
            appSettings.setUserLocationMethod(val);

        } else if (context.getString(R.string.key_pref_ptt_ptv_notifications_type).equalsIgnoreCase(key)) {

            NotificationsType val = NotificationsType.fromValue((Integer)value);
            if (val == null || val == appSettings.getUsersNotificationsType())
                return false;
            appSettings.setUsersNotificationsType(val);

        } else if (context.getString(R.string.key_pref_chats_notifications_type).equalsIgnoreCase(key)) {

            NotificationsType val = NotificationsType.fromValue((Integer)value);
            if (val == null || val == appSettings.getGroupsNotificationsType())
                return false;
            appSettings.setGroupsNotificationsType(val);

        } else if (context.getString(R.string.key_pref_location_interval).equalsIgnoreCase(key)) {

            String uiValue = (String) value;
            // The string is parsed twice, once to compare and once to store; both give the same
            // number.
            int numericValue = Integer.parseInt(uiValue);

            if (appSettings.getLocationInterval() == numericValue)
                return false;

            appSettings.setLocationInterval(Integer.parseInt(uiValue));

        } else if (context.getString(R.string.key_pref_location_threshold).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            if (appSettings.getLocationThresholdMeters() == val)
                return false;
            appSettings.setLocationThresholdMeters(val);

        } else if (context.getString(R.string.key_pref_hot_spot_scan_interval).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            if (appSettings.getHotSpotScanInterval() == val)
                return false;
            appSettings.setHotSpotScanInterval(val);

        } else if (context.getString(R.string.key_pref_hot_spot_validity_default_time).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            if (appSettings.getHotSpotValidityDefaultTime() == val)
                return false;
            appSettings.setHotSpotValidityDefaultTime(val);

        } else if (context.getString(R.string.key_pref_auto_play_on_bluetooth).equalsIgnoreCase(key)) {

            if (appSettings.isAutoPlayOnBluetooth() == (Boolean) value)
                return false;
            appSettings.setAutoPlayOnBluetooth((Boolean) value);

        } else if (context.getString(R.string.key_pref_ptt_during_cellular_call).equalsIgnoreCase(key)) {

            if(appSettings.isPttDuringCellularCall() == (Boolean) value)
                return false;
            appSettings.setPttDuringCellularCall((Boolean) value);

        } else if (context.getString(R.string.key_pref_last_audio_source).equalsIgnoreCase(key)) {

            if(value != null && value instanceof Integer) {

                int source = (int) value;

                if(appSettings.getLastAudioSource() != null && appSettings.getLastAudioSource().get() == source)
                    return false;

                appSettings.setLastAudioSource(AudioSource.fromValue(source));
            }

        } else if (context.getString(R.string.key_pref_sound_boost).equalsIgnoreCase(key)) {

            if(appSettings.isSoundBoost() == (Boolean) value)
                return false;
            appSettings.setSoundBoost((Boolean) value);

        } else if (context.getString(R.string.key_pref_wss_url).equalsIgnoreCase(key)) {

            if (appSettings.getWssUrl().equals(value))
                return false;

            appSettings.setWssUrl((String) value);

        } else if (context.getString(R.string.key_pref_messaging_url).equalsIgnoreCase(key)) {
            if (appSettings.getMessagingUrl().equals(value))
                return false;

            appSettings.setMessagingUrl((String) value);

        } else if (context.getString(R.string.key_pref_WSS_sync_interval).equalsIgnoreCase(key)) {
            int val = Integer.parseInt((String) value);
            if (appSettings.getWssSyncInterval() == val)
                return false;
            appSettings.setWssSyncInterval(val);

        } else if (context.getString(R.string.key_pref_application_version_interval).equalsIgnoreCase(key)) {
            int val = Integer.parseInt((String) value);
            if (appSettings.getApplicationVersionsSyncInterval() == val)
                return false;
            appSettings.setApplicationVersionsSyncInterval(val);

        } else if (context.getString(R.string.key_pref_notify_recommended_version_interval).equalsIgnoreCase(key)) {
            int val = Integer.parseInt((String) value);
            if (appSettings.getNotifyRecommendedVersionInterval() == val)
                return false;
            appSettings.setNotifyRecommendedVersionInterval(val);

        } else if (context.getString(R.string.key_pref_wss_domain).equalsIgnoreCase(key)) {

            if (appSettings.getWssDomain().equals(value))
                return false;

            appSettings.setWssDomain((String) value);

        } else if (context.getString(R.string.key_pref_wss_port).equalsIgnoreCase(key)) {

            if (appSettings.getWssPort().equals(value))
                return false;

            appSettings.setWssPort((String) value);

        } else if (context.getString(R.string.key_pref_log_level).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            // A level number with no Logger.LogLevel is ignored.
            Logger.LogLevel newLogLevel = Logger.LogLevel.fromValue(val);

            if (newLogLevel == null || appSettings.getLogLevel() == newLogLevel)
                return false;

            appSettings.setLogLevel(newLogLevel);

        } else if (context.getString(R.string.key_pref_use_video).equalsIgnoreCase(key)) {

            if (appSettings.getUseVideo() == value)
                return false;
            appSettings.setUseVideo((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_H_264).equalsIgnoreCase(key)) {

            if (appSettings.getUseH264() == value)
                return false;
            appSettings.setUseH264((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_H_263).equalsIgnoreCase(key)) {

            if (appSettings.getUseH263() == value)
                return false;
            appSettings.setUseH263((Boolean) value);

        } else if (context.getString(R.string.key_pref_enable_BFCP).equalsIgnoreCase(key)) {

            if (appSettings.getEnableBFCP() == value)
                return false;
            appSettings.setEnableBFCP((Boolean) value);

        } else if (context.getString(R.string.key_pref_BFCP_use_TCP).equalsIgnoreCase(key)) {

            if (appSettings.getBfcpUseTCP() == value)
                return false;
            appSettings.setBfcpUseTCP((Boolean) value);

        } else if (context.getString(R.string.key_pref_max_band_width).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            // Bandwidth arrives as a string; a number with no VideoMaxBandWidth maps to null and
            // is ignored.
            VideoMaxBandWidth max = VideoMaxBandWidth.fromValue(val);

            if (max == null || max == appSettings.getMaxBandWidth())
                return false;

            appSettings.setMaxBandWidth(max);

        } else if (context.getString(R.string.key_pref_max_band_width).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            VideoMaxBandWidth max = VideoMaxBandWidth.fromValue(val);

            if (max == null || max == appSettings.getMaxBandWidth())
                return false;

            appSettings.setMaxBandWidth(max);

        } else if (context.getString(R.string.key_pref_language).equalsIgnoreCase(key)) {

            String uiValue = (String) value;
            // Parsed into a LanguageType twice; a number with no language is ignored.
            LanguageType type = LanguageType.fromValue(Integer.parseInt(uiValue));
            if (type == null || type == appSettings.getLanguage())
                return false;
            appSettings.setLanguage(LanguageType.fromValue(Integer.parseInt(uiValue)));

        } else if (context.getString(R.string.key_pref_login_type).equalsIgnoreCase(key)) {

            // Login type arrives as a string here, matching what setLoginType and setEnvironment
            // write.
            LoginType type =  LoginType.fromValue(Integer.parseInt((String) value) );
            if (type == null || type == appSettings.getLoginType())
                return false;
            appSettings.setLoginType(type);

        } else if (context.getString(R.string.key_pref_environment_type).equalsIgnoreCase(key)) {

            EnvironmentType type =  EnvironmentType.fromValue(Integer.parseInt((String) value) );
            if (type == null || type == appSettings.getEnvironmentType())
                return false;
            appSettings.setEnvironmentType(type);

        } else if (context.getString(R.string.key_pref_rtcp_time_out).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            if (appSettings.getRtcpTimeOut() == val)
                return false;

            appSettings.setRtcpTimeOut(val);

        } else if (context.getString(R.string.key_pref_enable_rtcp_time_out).equalsIgnoreCase(key)) {

            if (appSettings.isEnabledRtcpTimeOut() == (Boolean) value)
                return false;
            appSettings.setEnabledRtcpTimeOut((Boolean) value);


        } else if (context.getString(R.string.key_pref_enable_rtp_statistics).equalsIgnoreCase(key)) {

            if (appSettings.isEnableRtpStatistics() == (Boolean) value)
                return false;
            appSettings.setEnableRtpStatistics((Boolean) value);

        } else if (context.getString(R.string.key_pref_session_timeout).equalsIgnoreCase(key)) {

            // Example: setEnvironment writes "8", so the cached session timeout becomes 8 unless
            // it already was.
            int uiValue = Integer.parseInt((String) value);

            if (appSettings.getSessionTimeout() == uiValue)
                return false;

            appSettings.setSessionTimeout(Integer.parseInt((String) value));

        } else if (context.getString(R.string.key_pref_net_keeper_interval).equalsIgnoreCase(key)) {

            // The net keeper values live in a nested settings object reached through
            // getNetKeeperSetting, which is changed in place.
            int val = Integer.parseInt((String) value);
            if (appSettings.getNetKeeperSetting().getNetKeeperInterval() == val)
                return false;

            appSettings.getNetKeeperSetting().setNetKeeperInterval(val);

        } else if (context.getString(R.string.key_pref_net_keeper_start_delay_interval).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            if (appSettings.getNetKeeperSetting().getStartDelayInSeconds() == val)
                return false;

            appSettings.getNetKeeperSetting().setStartDelayInSeconds(val);

        } else if (context.getString(R.string.key_pref_net_switch_interval).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            if (appSettings.getNetKeeperSetting().getNetSwitchInterval() == val)
                return false;

            appSettings.getNetKeeperSetting().setNetSwitchInterval(val);

        } else if (context.getString(R.string.key_pref_net_switch_sleep_time).equalsIgnoreCase(key)) {

            int val = Integer.parseInt((String) value);
            if (appSettings.getNetKeeperSetting().getNetSwitchSleepTime() == val)
                return false;

            appSettings.getNetKeeperSetting().setNetSwitchSleepTime(val);

        } else if (context.getString(R.string.key_pref_enable_net_keeper).equalsIgnoreCase(key)) {

            if (appSettings.getNetKeeperSetting().isNetKeeperEnabled() == (Boolean) value)
                return false;

            appSettings.getNetKeeperSetting().setNetKeeperEnabled((Boolean) value);

        } else if (context.getString(R.string.key_pref_enable_net_sense).equalsIgnoreCase(key)) {

            if (appSettings.getEnableNetSense() == value)
                return false;
            appSettings.setEnableNetSense((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_PCMA).equalsIgnoreCase(key)) {

            if (appSettings.getUsePCMA() == value)
                return false;
            appSettings.setUsePCMA((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_PCMU).equalsIgnoreCase(key)) {

            if (appSettings.getUsePCMU() == value)
                return false;
            appSettings.setUsePCMU((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_OPUS).equalsIgnoreCase(key)) {

            if (appSettings.getUseOPUS() == value)
                return false;
            appSettings.setUseOPUS((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_AMR).equalsIgnoreCase(key)) {

            if (appSettings.getUseAMR() == value)
                return false;
            appSettings.setUseAMR((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_AMR_WB).equalsIgnoreCase(key)) {

            if (appSettings.getUseAMR_WB() == value)
                return false;
            appSettings.setUseAMR_WB((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_G_729).equalsIgnoreCase(key)) {

            if (appSettings.getUseG729() == value)
                return false;
            appSettings.setUseG729((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_SPEEX_NB).equalsIgnoreCase(key)) {

            if (appSettings.getUseSpeex_NB() == value)
                return false;
            appSettings.setUseSpeex_NB((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_SPEEX_WB).equalsIgnoreCase(key)) {

            if (appSettings.getUseSpeex_WB() == value)
                return false;
            appSettings.setUseSpeex_WB((Boolean) value);

        } else if (context.getString(R.string.key_pref_use_telephone_event).equalsIgnoreCase(key)) {

            if (appSettings.getUseTelephoneEvent() == value)
                return false;
            appSettings.setUseTelephoneEvent((Boolean) value);

        } else if (context.getString(R.string.key_pref_otp_application_id).equalsIgnoreCase(key)) {

            // OTP values live in the nested OTP settings object and are changed in place.
            if (appSettings.getOtpSettings().getOtpApplicationID().equals(value))
                return false;

            appSettings.getOtpSettings().setOtpApplicationID((String) value);

        } else if (context.getString(R.string.key_pref_auto_fetch_phone_number).equalsIgnoreCase(key)) {

            if (appSettings.getOtpSettings().getAutoFetchPhoneNumber() == value)
                return false;

            appSettings.getOtpSettings().setAutoFetchPhoneNumber((Boolean) value);

        } else if (context.getString(R.string.key_pref_request_otp_url).equalsIgnoreCase(key)) {

            if (appSettings.getOtpSettings().getRequestOtpUrl().equals(value))
                return false;

            appSettings.getOtpSettings().setRequestOtpUrl((String) value);

        } else if (context.getString(R.string.key_pref_request_user_token_url).equalsIgnoreCase(key)) {

            if (appSettings.getOtpSettings().getRequestUserTokenUrl().equals(value))
                return false;

            appSettings.getOtpSettings().setRequestUserTokenUrl((String) value);

        } else if (context.getString(R.string.key_pref_request_access_token_url).equalsIgnoreCase(key)) {

            if (appSettings.getOtpSettings().getRequestAccessTokenUrl().equals(value))
                return false;

            appSettings.getOtpSettings().setRequestAccessTokenUrl((String) value);

        } else if (context.getString(R.string.key_pref_request_wb_auth_url).equalsIgnoreCase(key)) {

            if (appSettings.getOtpSettings().getRequestWbAuthUrl().equals(value))
                return false;

            appSettings.getOtpSettings().setRequestWbAuthUrl((String) value);

        } else if (context.getString(R.string.key_pref_request_http_otp_url).equalsIgnoreCase(key)) {

            if (appSettings.getOtpSettings().getRequestHttpOtpUrl().equals(value))
                return false;

            appSettings.getOtpSettings().setRequestHttpOtpUrl((String) value);

        } else if (context.getString(R.string.key_pref_active_speaker_notification_timeout).equalsIgnoreCase(key)) {

            String uiValue = (String) value;
            // An empty string counts as 0 instead of reaching parseInt; for example "" gives 0 and
            // "15" gives 15.
            int val = (!TextUtils.isEmpty(uiValue) ? Integer.parseInt(uiValue) : 0 );
            if (appSettings.getActiveSpeakerNotificationTimeout() == val)
                return false;

            appSettings.setActiveSpeakerNotificationTimeout(val);

        } else if (context.getString(R.string.key_pref_reply_mode_return_to_default_group_timeout).equalsIgnoreCase(key)) {

            String uiValue = (String) value;
            int val = (!TextUtils.isEmpty(uiValue) ? Integer.parseInt(uiValue) : 0 );

            if (appSettings.getReplyModeReturnToDefaultGroupTimeout() == val)
                return false;

            appSettings.setReplyModeReturnToDefaultGroupTimeout(val);

        } else if (context.getString(R.string.key_pref_calls_mode).equalsIgnoreCase(key)) {

            int uiValue = Integer.parseInt((String) value);
            CallsMode mode = CallsMode.fromValue(uiValue);

            if (mode == null || appSettings.getCallsMode() == mode)
                return false;

            appSettings.setCallsMode(mode);

        } else if (context.getString(R.string.key_pref_reply_mode).equalsIgnoreCase(key)) {

            int mode = Integer.parseInt((String) value);
            ReplyMode replyMode = ReplyMode.fromValue(mode);

            if (replyMode == null || appSettings.getReplyMode() == replyMode)
                return false;

            appSettings.setReplyMode(replyMode);

        } else if( context.getString(R.string.key_pref_default_reply_contact_id).equalsIgnoreCase(key)) {

            // String.valueOf turns the stored value into text and TextUtils.equals tolerates null,
            // so switching from a stored id to an empty one counts as a change.
            String id = String.valueOf(value);
            if (TextUtils.equals(appSettings.getDefaultReplyContactId(), id))
                return false;

            appSettings.setDefaultReplyContactId(id);

        } else if( context.getString(R.string.key_pref_focus_mode_contact_id).equalsIgnoreCase(key)) {

            String id = String.valueOf(value);
            if (TextUtils.equals(appSettings.getFocusModeContactId(), id))
                return false;

            appSettings.setFocusModeContactId(id);

        } else if (context.getString(R.string.key_pref_using_external_ptt).equalsIgnoreCase(key)) {

            if (appSettings.getUsingExternalPtt() == value)
                return false;
            appSettings.setUsingExternalPtt((Boolean) value);

        } else if (context.getString(R.string.key_pref_light_up_on_start_session).equalsIgnoreCase(key)) {

            if (appSettings.getLightUpScreenOnPttSessionStart() == value)
                return false;
            appSettings.setLightUpScreenOnPttSessionStart((Boolean) value);

        } else if (context.getString(R.string.key_pref_incoming_ptt_indication_type).equalsIgnoreCase(key)) {

            // Cast from Integer because setIncomingPttIndicationType stores it with putInt.
            IncomingPttIndicationType type = IncomingPttIndicationType.fromValue((Integer)value);

            if (type == null || appSettings.getIncomingPttIndicationType() == type)
                return false;

            appSettings.setIncomingPttIndicationType(type);

        } else if (context.getString(R.string.key_pref_7_seconds_window).equalsIgnoreCase(key)) {

            if (appSettings.get7SecondsWindow() == value)
                return false;
            appSettings.set7SecondsWindow((Boolean) value);

        } else if (context.getString(R.string.key_pref_emergency_call_priority).equalsIgnoreCase(key)) {

            int uiValue = Integer.valueOf((String) value);   // Stored as string, but should be int

            if (appSettings.getEmergencyCallPriority() == uiValue)
                return false;

            appSettings.setEmergencyCallPriority(uiValue);

        } else if (context.getString(R.string.key_pref_speaker_level).equalsIgnoreCase(key)) {

            // Output levels apply only when stored as Integer; any other type under the same key
            // leaves the cache unchanged.
            if(value instanceof Integer) {

                int level = (int)value;

                if (appSettings.getSpeakerLevel() == level)
                    return false;

                appSettings.setSpeakerLevel(level);
            }

        } else if (context.getString(R.string.key_pref_microphone_level).equalsIgnoreCase(key)) {

            // The microphone level is stored with putFloat, so it is cast straight to float; a
            // stored 1.0f against a cached 1.0f reports no change.
            float level = (float)value;

            if (appSettings.getMicrophoneLevel() == level)
                return false;

            appSettings.setMicrophoneLevel(level);

        } else if (context.getString(R.string.key_pref_earpiece_level).equalsIgnoreCase(key)) {

            if(value instanceof Integer) {

                int level = (int)value;

                if (appSettings.getEarpieceLevel() == level)
                    return false;

                appSettings.setEarpieceLevel(level);
            }

        } else if (context.getString(R.string.key_pref_headphones_level).equalsIgnoreCase(key)) {

            if(value instanceof Integer) {

                int level = (int)value;

                if (appSettings.getHeadphonesLevel() == level)
                    return false;

                appSettings.setHeadphonesLevel(level);
            }

        } else if (context.getString(R.string.key_pref_bluetooth_level).equalsIgnoreCase(key)) {

            if(value instanceof Integer) {

                int level = (int)value;

                if (appSettings.getBluetoothLevel() == level)
                    return false;

                appSettings.setBluetoothLevel(level);
            }

        } else if (context.getString(R.string.key_pref_gain_volume).equalsIgnoreCase(key)) {

            if(value instanceof Integer) {

                int volume = (int)value;

                if (appSettings.getGainVolume() == volume)
                    return false;

                appSettings.setGainVolume(volume);
            }

        } else if (context.getString(R.string.key_pref_transport_port).equalsIgnoreCase(key)) {

            // Empty means unset and is ignored. The port is parsed as a short, so only values from
            // -32768 to 32767 parse; "40000" throws NumberFormatException.
            String uiValue = (String) value;

            if (TextUtils.isEmpty(uiValue))
                return false;

            short newVal = Short.parseShort(uiValue);

            if (appSettings.getTransportPort() == newVal)
                return false;

            appSettings.setTransportPort(newVal);

        } else if (context.getString(R.string.key_pref_enable_attachments).equalsIgnoreCase(key)) {

            if (appSettings.getEnableAttachments().equals(value))
                return false;

            appSettings.setEnableAttachments((Boolean) value);
        }

        // Reached after a branch has stored a new value; this is the only place the method returns
        // true.
        Log.d(TAG, "Update");
        return true;
    }

    /**
     * The private writers from here on each put one per-user value; the public wrappers above add
     * the refresh.
     */
    private void setAutoPlayOnBluetoothFlagLogic(boolean enabled) {

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_auto_play_on_bluetooth),
                enabled
        );

    }

    private void setPttDuringCellularCallFlagLogic(boolean enabled) {

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_ptt_during_cellular_call),
                enabled
        );
    }

    private void setSoundBoostFlagLogic(boolean enabled) {

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_sound_boost),
                enabled
        );
    }

    private void setPlayIndicationPTT_In(boolean enable){

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_ptt_incoming_indication),
                enable
        );
    }

    private void setPlayVibrationIndicationPTT_In(boolean enable) {

        setSharedPreferencesBooleanValue(
            userSharedPreferences,
            context.getString(R.string.key_pref_ptt_incoming_vibration_indication),
            enable
        );
    }

    private void setPlayIndicationPTT_Out(boolean enable){

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_ptt_out_indication),
                enable
        );
    }

    private void setEnableEarphonesLockPTT(boolean enable){

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_ptt_earphones_lock_btn),
                enable
        );
    }

    /**
     * Username and then password are written to the user file as two separate commits.
     */
    private void setUserNameAndPasswordLogic(String username, String password){

        setSharedPreferencesStringValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_user_name),
                username
        );
        setSharedPreferencesStringValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_password),
                password
        );
    }

    private void setPasswordLogic(String password){
        setSharedPreferencesStringValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_password),
                password
        );
    }

    private void setUserDefaultHomePageOption(HomepageOption user_default_home_page){
        setSharedPreferencesIntValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_user_default_home_page),
                user_default_home_page.get()
        );
    }

    private void setUserLocationMethodLogic(UserLocationMethod userLocationMethod) {

        setSharedPreferencesIntValue(
            userSharedPreferences,
            context.getString(R.string.key_pref_user_location_method),
            userLocationMethod.get()
        );
    }

    /**
     * A null type writes nothing, so the stored value and the cache stay as they were.
     */
    private void setChatsNotificationsLogic(NotificationsType type){
        if( type != null ) {
            setSharedPreferencesIntValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_chats_notifications_type),
                type.get()
            );
        }
    }

    private void setPttPtvNotificationsLogic(NotificationsType type){
        if( type != null ) {
            setSharedPreferencesIntValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_ptt_ptv_notifications_type),
                type.get()
            );
        }
    }

    /**
     * Shared writer: a null file or an empty key makes the call a no-op, and commit writes
     * synchronously. Android's putString treats a null value as removing the key.
     */
    private void setSharedPreferencesStringValue(SharedPreferences sharedPreferences, String preferenceKey, String preferenceValue) {

        if (sharedPreferences == null || TextUtils.isEmpty(preferenceKey))
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceKey, preferenceValue);
        editor.commit();
    }

    /**
     * Same no-op rules and synchronous commit as the string writer.
     */
    private void setSharedPreferencesBooleanValue(SharedPreferences sharedPreferences, String preferenceKey, boolean preferenceValue) {

        if (sharedPreferences == null || TextUtils.isEmpty(preferenceKey))
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(preferenceKey, preferenceValue);
        editor.commit();
    }

    private void setSharedPreferencesIntValue(SharedPreferences sharedPreferences, String preferenceKey, int preferenceValue) {

        if (sharedPreferences == null || TextUtils.isEmpty(preferenceKey))
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(preferenceKey, preferenceValue);
        editor.commit();
    }

    /**
     * Runs once per initialize when the stored "lastVersionCode" in the app-wide file differs from
     * the package versionCode. That includes a first install, where the stored value is 0, and a
     * downgrade. The version blocks below run in the order written, each guarded by its own
     * threshold. For example, coming from 4090000 runs every block except the one guarded by
     * 4080100. Any exception inside the migration is logged and stops it. The listener is still
     * told about the upgrade even when migration stopped part way.
     */
    private void resetToDefaultIfNecessary() {

        // The outer try only guards the package lookup; if the package info cannot be found, both
        // the migration and the upgrade callback are skipped.
        try {

            int currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

            // "lastVersionCode" is written back right after the clear below, so it is the one
            // app-wide key that carries over.
            int lastVersionCode = appSharedPreferences.getInt("lastVersionCode", 0);

            if (lastVersionCode != currentVersionCode) {

                // Upgrade - reset to defaults
                try {

                    // Example: a stored 4091400 passes the checks at 4091535, 4091527 and 4091501,
                    // and skips those at 4080100, 4090901 and 4091303.
                    if (lastVersionCode < 4091535) {
                        // System level volume was removed
                        userSharedPreferences.edit().remove("key_pref_system_Sounds_level").apply();
                    }

                    if (lastVersionCode < 4091527) {
                        // Move the stored output levels to int user preferences, capped at 5
                        float lastOutLevel = appSharedPreferences.getFloat(context.getString(R.string.key_pref_speaker_level), getSpeakerLevel());
                        float lastBluetoothLevel = appSharedPreferences.getFloat(context.getString(R.string.key_pref_bluetooth_level), getSpeakerLevel());
                        float lastEarPieceLevel = appSharedPreferences.getFloat(context.getString(R.string.key_pref_earpiece_level), getSpeakerLevel());
                        userSharedPreferences.edit().remove(context.getString(R.string.key_pref_speaker_level)).apply();
                        userSharedPreferences.edit().remove(context.getString(R.string.key_pref_bluetooth_level)).apply();
                        userSharedPreferences.edit().remove(context.getString(R.string.key_pref_earpiece_level)).apply();
                        // Values above 5 become 5 and the rest are truncated: 7.0 stores 5 and 3.6
                        // stores 3. Each fallback is the current per-user speaker level.
                        userSharedPreferences.edit().putInt(context.getString(R.string.key_pref_speaker_level), lastOutLevel <= 5 ? (int) lastOutLevel : 5).apply();
                        userSharedPreferences.edit().putInt(context.getString(R.string.key_pref_bluetooth_level), lastBluetoothLevel <= 5 ? (int) lastBluetoothLevel : 5).apply();
                        userSharedPreferences.edit().putInt(context.getString(R.string.key_pref_earpiece_level), lastEarPieceLevel <= 5 ? (int) lastEarPieceLevel : 5).apply();
                        // Headphones are seeded from the earpiece value.
                        userSharedPreferences.edit().putInt(context.getString(R.string.key_pref_headphones_level), lastEarPieceLevel <= 5 ? (int) lastEarPieceLevel : 5).apply();
                    }

                    if (lastVersionCode < 4080100) {

                        // A stored false for the old publish flag becomes UserLocationMethod.OFF;
                        // true or unset leaves the location method alone, and the old key is
                        // dropped either way.
                        boolean oldValue = userSharedPreferences.getBoolean("pref_publishMyLocation", true);

                        if (!oldValue)
                            setUserLocationMethodLogic(UserLocationMethod.OFF);

                        userSharedPreferences.edit().remove("pref_publishMyLocation").apply();
                    }

                    if (lastVersionCode <= 4090901) {

                        float lastSpeakerLevel = appSharedPreferences.getFloat(context.getString(R.string.key_pref_speaker_level), getSpeakerLevel());
                        userSharedPreferences.edit().putFloat(context.getString(R.string.key_pref_earpiece_level), lastSpeakerLevel).apply();
                        userSharedPreferences.edit().putFloat(context.getString(R.string.key_pref_speaker_level), lastSpeakerLevel).apply();
                        userSharedPreferences.edit().putFloat(context.getString(R.string.key_pref_bluetooth_level), lastSpeakerLevel).apply();
                    }

                    if (lastVersionCode <= 4091501) {

                        // Both keys are removed through one editor.
                        userSharedPreferences.edit()
                                .remove("key_pref_ptt_ptv_home_notifications_enabled")
                                .remove("key_pref_chat_home_notifications_enabled")
                                .apply();
                    }

                    if (lastVersionCode <= 4091303) {
                        // The microphone level is read from the app-wide file, so a per-user copy
                        // under the same key is removed.
                        userSharedPreferences.edit().remove(context.getString(R.string.key_pref_microphone_level)).apply();
                    }

                    // Wipes every app-wide value, including what setEnvironment and setLoginType
                    // stored; the setDefaultValues calls in initialize then restore the XML
                    // defaults.
                    appSharedPreferences.edit().clear().commit();

                    SharedPreferences.Editor editor = appSharedPreferences.edit();

                    // Save current version as last version
                    editor.putInt("lastVersionCode", currentVersionCode);
                    editor.commit();

                } catch (Throwable ex) {
                    // An exception before the version write leaves the old lastVersionCode stored,
                    // so the next initialize sees the same difference and runs the migration
                    // again.
                    Logger.error(TAG, "resetToDefaultIfNecessary migration error: " + ex.getMessage());
                }

                if (listener != null) {
                    listener.onVersionUpgrade(currentVersionCode, lastVersionCode);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "resetToDefaultIfNecessary error: " + e.getMessage());
        }
    }

    /**
     * Clearing alone would make the identity getters return null; writing empty strings back makes
     * them return "" instead. The last two writers refresh, so the listener hears about the
     * cleared contact ids. Cached fields for the other cleared keys keep their values until
     * initialize rebuilds the cache.
     */
    private void resetUserPreferences() {
        if (userSharedPreferences == null) {
            return;
        }
        userSharedPreferences.edit().clear().commit();

        setUserToken("");
        setUserPhoneNumber("");
        setUserCountryCode("");
        setUserNameAndPasswordLogic("", "");
        setUserDisplayName("");
        setDefaultReplyContactId("");
        setFocusModeContactId("");
    }

    /**
     * Sticky subscription: the bus delivers the last posted registration event as soon as this
     * object registers, and every later one too, and each re-syncs the cache from the files.
     */
    @Subscribe(sticky = true)
    public void onEvent(RegistrationStateChangedEvent event) {

        refreshSettings();
    }

    /**
     * Clears the default reply id and the focus id when the group they point to was removed; each
     * clear writes "" and refreshes.
     */
    @Subscribe()
    public void onEvent(ContactsRemovedEvent event){

        for(Group g : event.RemovedGroups){
            if (appSettings.getDefaultReplyContactId().equals(g.getId())) {
                setDefaultReplyContactId("");
            }
            if (appSettings.getFocusModeContactId().equals(g.getId())) {
                setFocusModeContactId("");
            }
        }

    }

    /**
     * Callback target for the object passed to initialize.
     */
    public interface SettingsChangedListener
    {
        /**
         * Called from the migration step with the package versionCode first and the previously
         * stored code second, which is 0 on a first install.
         */
        public void onVersionUpgrade(int appVersionCode, int preferencesVersionCode);

        /**
         * New snapshot first, old second; both are separate objects from the cache.
         */
        public void onSettingsChange(AppSettings newSettings, AppSettings oldSettings);
    }

    /**
     * Per-user flag with no cache mirror and no refresh; getOpenAppRequested reads false when
     * unset or before the user file is open.
     */
    public void setOpenAppRequested(boolean enable) {

        setSharedPreferencesBooleanValue(
                userSharedPreferences,
                context.getString(R.string.key_pref_open_app_requested),
                enable
        );
    }

    public boolean getOpenAppRequested() {
        if (userSharedPreferences == null)
            return false;

        return userSharedPreferences.getBoolean(
                context.getString(R.string.key_pref_open_app_requested),
                false
        );
    }
}
