/*
 * Gives the GUI one place to read and write app settings by forwarding each call to the settings
 * service of a background service bound through serviceConnectionManager. Each accessor first
 * checks that a service is bound, and many also check its settings service. When a check fails,
 * getters return a fixed fallback (false, null, BottomEnd, a 480x704 size or a new AppSettings)
 * and setters return without storing anything, so a value written before binding is dropped rather
 * than queued. The only state held locally is reportStatistics, which is filled from
 * UISettingsChangedEvent posts delivered by the default EventBus that the constructor registers
 * with. The two collaborator fields are not assigned here and must be set from outside before the
 * forwarding methods are used.
 */
package com.vellerex.italk.gui.managers;

import com.vellerex.italk.gui.events.UISettingsChangedEvent;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.service.models.AppSettings;
import com.vellerex.italk.service.models.EnvironmentType;
import com.vellerex.italk.service.models.IncomingPttIndicationType;
import com.vellerex.italk.service.models.RemotePtvPositionOptions;
import com.pelberen.sdk.models.HomepageOption;
import com.pelberen.sdk.models.NotificationsType;
import com.pelberen.sdk.models.ReplyMode;
import com.pelberen.sdk.models.Size;
import com.pelberen.sdk.models.location.UserLocationMethod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingsManager {
    /**
     * Cached statistics-reporting flag. It starts false and changes only in onEvent, so it
     * reflects the last UISettingsChangedEvent received, not the bound service's current settings.
     */
    private boolean reportStatistics;

    /**
     * Package-visible and never assigned in this class. Nearly every method dereferences it
     * without a null check, so it must be set before any call other than IsReportStatistics or
     * isEnabledLocation, or a NullPointerException follows.
     */
    ServiceConnectionManager serviceConnectionManager;

    /**
     * May stay null; isEnabledLocation is the only method that uses it, and it guards against
     * null.
     */
    ApplicationDataManager applicationDataManager;

    /**
     * Registration runs before the collaborator fields can be set. If a UISettingsChangedEvent was
     * posted as sticky, EventBus delivers it here at once, which is harmless because onEvent
     * touches only reportStatistics.
     */
    public SettingsManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Asks the bound service to reload its settings. Only the bound service is checked here, not
     * its settings service, and nothing happens when none is bound.
     */
    public void settingsChange() {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().refreshSettings();
    }

    /**
     * Returns null both when unbound and when the service stores nothing, so callers must treat
     * null as "no saved location".
     */
    public String getLastSelfCenterLocation() {
        if (serviceConnectionManager.getBoundService() == null
                        || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return null;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getLastSelfCenterLocation();
    }

    /**
     * Two checks are needed because a service can be bound before its settings service exists;
     * either null gives the false fallback instead of an exception.
     */
    public boolean getPttHomeIsExpanded() {
        if (serviceConnectionManager.getBoundService() == null
                        || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getPttHomeIsExpanded();
    }

    /**
     * The false fallback when unbound cannot be told apart from a stored false, so a caller
     * reading this before binding sees "not the first request".
     */
    public boolean getIsFirstLocationPermissionRequest() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getIsFirstLocationPermissionRequest();
    }

    /**
     * The value is discarded, not kept for later, if the service or its settings service is
     * missing at call time.
     */
    public void setIsFirstLocationPermissionRequest(boolean isFirstLocationPermissionRequest) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setFirstLocationPermissionRequest(isFirstLocationPermissionRequest);
    }

    public boolean getIsAllTimeLocationPermissionRequest() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getIsAllTimeLocationPermissionRequest();
    }

    public void setIsAllTimeLocationPermissionRequest(boolean isAllTimeLocationPermissionRequest) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setAllTimeLocationPermissionRequest(isAllTimeLocationPermissionRequest);
    }

    /**
     * Each permission flag (location, all-time location, mic, camera, storage, overlay) is a
     * separate stored boolean with its own getter and setter; none of them affects another.
     */
    public void setIsFirstMicPermissionRequest(boolean isFirstMicPermissionRequest) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setIsFirstMicPermissionRequest(isFirstMicPermissionRequest);
    }

    public boolean getIsFirstMicPermissionRequest() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getIsFirstMicPermissionRequest();
    }

    public void setIsFirstCameraPermissionRequest(boolean isFirstCameraPermissionRequest) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setIsFirstCameraPermissionRequest(isFirstCameraPermissionRequest);
    }

    public boolean getIsFirstCameraPermissionRequest() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getIsFirstCameraPermissionRequest();
    }

    public boolean getIsFirstOverlayNotificationPermissionRequest() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getIsFirstOverlayNotificationPermissionRequest();
    }
    
    public void setIsFirstStoragePermissionRequest(boolean isFirstStoragePermissionRequest) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setIsFirstStoragePermissionRequest(isFirstStoragePermissionRequest);
    }

    public void setIsFirstOverlayNotificationPermissionRequest(boolean isFirstOverlayNotificationPermissionRequest) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setIsFirstOverlayNotificationPermissionRequest(isFirstOverlayNotificationPermissionRequest);
    }

    public boolean getIsFirstStoragePermissionRequest() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getIsFirstStoragePermissionRequest();
    }

    /**
     * Uses the same double guard as the permission flags; the paired getter below reports false
     * until a service with a settings service is bound.
     */
    public void setLightUpOnStartSession(boolean enableLightUp) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setLightUpOnStartSession(enableLightUp);
    }

    public boolean getLightUpOnStartSession() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getLightUpOnStartSession();
    }

    /**
     * A null mode is passed through unchanged; this layer does not validate it.
     */
    public void setReplyMode(ReplyMode mode) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setReplyMode(mode);
    }

    /**
     * Stored as a plain boolean; the matching getter is get7SecondsWindow further down, which
     * falls back to false.
     */
    public void set7SecondsWindow(boolean enabled) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().set7SecondsWindow(enabled);
    }

    public void setOpenAppRequested(boolean openApp) {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setOpenAppRequested(openApp);
    }

    public boolean getOpenAppRequested() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getOpenAppRequested();
    }

    public boolean get7SecondsWindow() {
        if (serviceConnectionManager.getBoundService() == null
            || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().get7SecondsWindow();
    }

    /**
     * Pairs with getPttHomeIsExpanded above; both go through the same settings service with the
     * double guard.
     */
    public void setPttHomeIsExpanded(boolean pttHomeIsExpanded) {
        if (serviceConnectionManager.getBoundService() == null
                        || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setPttHomeIsExpanded(pttHomeIsExpanded);
    }

    /**
     * The voice connectivity and low-battery flags are independent booleans, each read back as
     * false while unbound.
     */
    public void setIsVoiceConnectivityIndicationEnabled(boolean isVoiceConnectivityIndicationEnabled) {
        if (serviceConnectionManager.getBoundService() == null
                        || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setIsVoiceConnectivityIndicationEnabled(isVoiceConnectivityIndicationEnabled);
    }

    public boolean getIsVoiceConnectivityIndicationEnabled() {
        if (serviceConnectionManager.getBoundService() == null
                || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getIsVoiceConnectivityIndicationEnabled();
    }

    public void setIsVoiceLowBatteryIndicationEnabled(boolean isVoiceLowBatteryIndicationEnabled) {
        if (serviceConnectionManager.getBoundService() == null
                || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setIsVoiceLowBatteryIndicationEnabled(isVoiceLowBatteryIndicationEnabled);
    }

    public boolean getIsVoiceLowBatteryIndicationEnabled() {
        if (serviceConnectionManager.getBoundService() == null
                || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getIsVoiceLowBatteryIndicationEnabled();
    }

    public void setRemotePtvPosition(RemotePtvPositionOptions position) {
        if (serviceConnectionManager.getBoundService() == null
                || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getSettingsService().setRemotePtvPosition(position);
    }

    /**
     * Fallback differs from the other getters: it returns BottomEnd rather than null, so callers
     * always receive a usable position.
     */
    public RemotePtvPositionOptions getRemotePtvPosition() {
        if (serviceConnectionManager.getBoundService() == null
                || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return RemotePtvPositionOptions.BottomEnd;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getRemotePtvPosition();
    }

    /**
     * Only the bound service is checked here; the settings service returned by getSettingsService
     * is used directly.
     */
    public void setMapStyleType(String mapStyleType) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        //persist the value in settings
        serviceConnectionManager.getBoundService().getSettingsService().setMapStyleType(mapStyleType);
    }

    /**
     * Unlike the setter above, this getter checks the settings service too and returns null when
     * either is missing.
     */
    public String getMapStyleType() {
        if (serviceConnectionManager.getBoundService() == null
                || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return null;
        }
        return serviceConnectionManager.getBoundService().getSettingsService().getMapStyleType();
    }

    /**
     * Three outcomes: null when unbound, a 480x704 default when bound but the settings snapshot or
     * its video size is null, else the stored size. The guard checks getSettingsService, but the
     * value is read from getSettings on the bound service.
     */
    public Size getVideoSize() {
        if (serviceConnectionManager.getBoundService() == null
                        || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            return null;
        } else {
            // For example, a bound service whose getSettings returns null yields new Size(480,
            // 704) instead of null.
            AppSettings settings = serviceConnectionManager.getBoundService().getSettings();
            if (settings == null || settings.getVideoSize() == null) {
                // default video size
                return new Size(480, 704);
            } else {
                return settings.getVideoSize();
            }
        }
    }

    /**
     * Priority 10 makes this handler run before lower-priority subscribers to the same event on
     * the same delivery thread. Sticky means a sticky event posted before registration is still
     * received when the constructor registers.
     */
    @Subscribe(priority = 10, sticky = true)
    public void onEvent(UISettingsChangedEvent event) {
        // Only the statistics flag is copied; the rest of the new settings model is ignored here.
        reportStatistics = event.getNewSettingsModel().isReportStatistics();
    }

    /**
     * Reads the cached field and never asks the bound service, so it works even while unbound.
     */
    public boolean IsReportStatistics() {
        return reportStatistics;
    }

    /**
     * Returns false until applicationDataManager is assigned, then defers to it entirely.
     */
    public boolean isEnabledLocation() {
        if(applicationDataManager==null)
            return false;
        return applicationDataManager.isEnabledLocation();
    }

    /**
     * When unbound, returns a freshly constructed AppSettings, so callers get that class's
     * defaults rather than null. When bound, returns whatever getSettings gives, which
     * getVideoSize and the contact-id getters below still check for null.
     */
    public AppSettings getSettingsModel() {
        if (serviceConnectionManager.getBoundService() == null || serviceConnectionManager.getBoundService().getSettingsService() == null) {
            AppSettings appSettings = new AppSettings();
            return appSettings;
        }
        return serviceConnectionManager.getBoundService().getSettings();
    }

    /**
     * From here down, setters check only the bound service before calling its settings service,
     * not both as the methods above do.
     */
    public void setUserNameAndPassword(String name, String password) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setUserNameAndPassword(name, password);
    }

    public void setUserDefaultHomePage(HomepageOption homepageOption) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setUserDefaultHomePage(homepageOption);
    }

    public void setUserLocationMethod(UserLocationMethod locationMethod) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setUserLocationMethod(locationMethod);
    }

    public void setChatsNotificationsType(NotificationsType type) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setChatsNotificationsType(type);
    }

    public void setIncomingPttIndicationType(IncomingPttIndicationType type) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setIncomingPttIndicationType(type);
    }

    public void setPttPtvNotificationsType(NotificationsType type) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setPttPtvNotificationsType(type);
    }

    /**
     * The notification and indication type getters return null while unbound, unlike the boolean
     * getters, which return false.
     */
    public NotificationsType getChatsNotificationsType() {
        if (serviceConnectionManager.getBoundService() == null)
            return null;
        return serviceConnectionManager.getBoundService().getSettingsService().getChatsNotificationsType();
    }

    public NotificationsType getPttPtvNotificationsType() {
        if (serviceConnectionManager.getBoundService() == null)
            return null;
        return serviceConnectionManager.getBoundService().getSettingsService().getPttPtvNotificationsType();
    }

    public IncomingPttIndicationType getIncomingPttIndicationType() {
        if (serviceConnectionManager.getBoundService() == null)
            return null;
        return serviceConnectionManager.getBoundService().getSettingsService().getIncomingPttIndicationType();
    }

    /**
     * The write goes through the settings service, but the matching getter reads the AppSettings
     * snapshot.
     */
    public void setAutoPlayOnBluetooth(boolean enabled) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setAutoPlayOnBluetooth(enabled);
    }

    /**
     * Goes through getSettingsModel, so while unbound it reports the default of a new AppSettings
     * instead of a hard-coded false.
     */
    public boolean getAutoPlayOnBluetooth() {
        return getSettingsModel().isAutoPlayOnBluetooth();
    }

    /**
     * Like the other setters in this group, the boolean is forwarded unchanged and dropped when no
     * service is bound.
     */
    public void setPttDuringCellularCall(boolean allow) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setPttDuringCellularCall(allow);
    }

    public void setSoundBoost(boolean boost) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setSoundBoost(boost);
    }

    /**
     * The incoming and outgoing PTT indications and the incoming vibration are three separate
     * flags, each with its own setter.
     */
    public void setIndicationPTT_In(boolean enabled) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setIndicationPTT_In(enabled);
    }

    public void setVibrationIndicationPTT_In(boolean enabled) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setVibrationIndicationPTT_In(enabled);
    }

    public void setIndicationPTT_Out(boolean enabled) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setIndicationPTT_Out(enabled);
    }

    public void setEarphonesLockPTT(boolean enabled) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setEarphonesLockPTT(enabled);
    }

    /**
     * Forwards to setEnvironment on the settings service; the method names differ but the value is
     * passed as is.
     */
    public void setEnvironmentType(EnvironmentType type) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setEnvironment(type);
    }

    /**
     * Clears by writing two empty strings through the same setter used for login, so stored
     * credentials become empty rather than absent.
     */
    public void clearUserNameAndPassword() {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setUserNameAndPassword("","");
    }

    /**
     * Forwards to setUserToken; the argument is passed unchanged, including null.
     */
    public void setPrefUserToken(String mmsPrefUserToken) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setUserToken(mmsPrefUserToken);
    }

    /**
     * Stores the phone number as given; no formatting or validation happens here.
     */
    public void setPrefLastLoginPhoneNumber(String prefLastLoginPhoneNumber) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setLastLoginPhoneNumber(prefLastLoginPhoneNumber);
    }

    /**
     * Forwards to setUserCountryCode under a different name from this method.
     */
    public void setPrefLoginCountryCode(String prefLoginCountryCode) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setUserCountryCode(prefLoginCountryCode);
    }

    /**
     * Does nothing while unbound, so settings tied to the user stay in place if no service is
     * bound.
     */
    public void clearUserSettings() {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().clearUserSettings();
    }

    /**
     * Levels are forwarded without range checks. Speaker, Bluetooth, earpiece and headphones take
     * an int, while the microphone level below takes a float.
     */
    public void setSpeakerLevel(int levelProgress) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setSpeakerLevel(levelProgress);
    }

    public void setBluetoothLevel(int levelProgress) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setBluetoothLevel(levelProgress);
    }

    public void setEarpieceLevel(int levelProgress) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setEarpieceLevel(levelProgress);
    }

    public void setHeadphonesLevel(int levelProgress) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setHeadphonesLevel(levelProgress);
    }

    /**
     * The only level setter taking a float; the value reaches the settings service unchanged.
     */
    public void setMicrophoneLevel(float levelProgress) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setMicrophoneLevel(levelProgress);
    }

    /**
     * Contact ids are stored as given; a null or empty id is not rejected here.
     */
    public void setDefaultReplyContactId(String defaultReplyContactId) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setDefaultReplyContactId(defaultReplyContactId);
    }

    public void setFocusModeContactId(String focusModeContactId) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setFocusModeContactId(focusModeContactId);
    }

    /**
     * Gain is forwarded as an int without clamping; any range rule lives in the settings service.
     */
    public void setGainVolume(int gainVolume) {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().getSettingsService().setGainVolume(gainVolume);
    }

    /**
     * The empty-string branch runs only when a bound service's getSettings returns null; while
     * unbound, getSettingsModel gives a new AppSettings, and its stored id, possibly null, is
     * returned.
     */
    public String getDefaultReplyContactId() {
        AppSettings appSettings = getSettingsModel();
        if (appSettings == null)
            return "";
        return appSettings.getDefaultReplyContactId();
    }

    /**
     * Same lookup as getDefaultReplyContactId: "" only when a bound service yields no settings
     * snapshot, otherwise the snapshot's focus-mode id as stored.
     */
    public String getFocusModeContactId() {
        AppSettings appSettings = getSettingsModel();
        if (appSettings == null)
            return "";
        return appSettings.getFocusModeContactId();
    }
}
