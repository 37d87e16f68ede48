/*
 * A plain mutable record of every SDK setting, with its defaults set at declaration and no checks
 * in any setter. Copies are made through the copy constructor, which assigns each scalar field and
 * refills the two nested groups, OtpSettings and NetKeeperSetting, value by value into this
 * model's own objects. Every getter hands back the stored object itself, so the groups returned by
 * getOtpSettings and getNetKeeperSetting are live parts of this model, not snapshots.
 */
package com.pelberen.sdk.models;

import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.location.UserLocationMethod;
import com.pelberen.sdk.models.sip.PttType;
import com.pelberen.sdk.models.sip.SipStack;
import com.pelberen.sdk.models.sip.TransportType;
import com.pelberen.sdk.models.sip.VideoMaxBandWidth;
import com.pelberen.sdk.models.userProfile.CallsMode;

/**
 * The settings the SDK runs with: server addresses, SIP, codecs, PTT, audio levels, location and
 * notifications. The app fills it from its preference files (see AppSettings) and hands copies to
 * the SDK. Strings the loader compares with equals start empty rather than null.
 */
public class SettingsModel {
    /**
     * A new model starts on the PJSIP stack over TLS, with server certificates verified. Each of
     * these three values changes only through its setter.
     */
    private SipStack sipStack = SipStack.PJSIP;
    /**
     * Starts null, unlike the empty-string fields below, so calling equals on it before it is set
     * throws NullPointerException.
     */
    private String loginPhoneNumber;
    private boolean useRegistrar;
    private boolean verifyServerCertificate = true;
    private TransportType sipTransportType = TransportType.TLS;
    /**
     * The domain and port are both kept as text. The port string is neither parsed nor
     * range-checked here, and it stays empty until a value is loaded.
     */
    private String registerDomain = "";
    private String registerPort = "";
    /**
     * A boxed Boolean starting false. A null passed to setUseProxy is stored, and unboxing it
     * later would throw.
     */
    private Boolean useProxy = false;
    private String proxyDomain = "";
    private String proxyPort = "";
    /**
     * A Java short (signed 16 bits) that stays 0 until setTransportPort is called.
     */
    private short transportPort;
    /**
     * The WSS address is held both whole and split into domain and port. The three are set
     * independently, so nothing here keeps them consistent.
     */
    private String wssUrl = "";
    private String wssDomain = "";
    private String wssPort = "";
    /**
     * Like every other int interval and timeout here, this is 0 until set; this class fixes no
     * unit for it.
     */
    private int wssSyncInterval;
    private String messagingUrl = "";
    /**
     * Defaults to true and is read through getEnableMessaging. The copy constructor carries the
     * source's value over.
     */
    private boolean enableMessaging = true;
    private int sessionTimeout;
    private boolean reportStatistics;
    private Logger.LogLevel logLevel;
    /**
     * The default login type is User_and_password, whose value is 0, the same value LoginType
     * names as the one used when nothing is stored.
     */
    private LoginType loginType = LoginType.User_and_password;
    private int loginByDeviceSyncInterval;
    private int applicationVersionsSyncInterval;
    private int notifyRecommendedVersionInterval;
    /**
     * Both start empty rather than null, so equals works on them before the loader fills them.
     */
    private String pttOn = "";
    private String pttOff = "";
    /**
     * Null in a new model, like the other object fields declared without an initializer: logLevel,
     * callsMode, lastAudioSource, maxBandWidth, userLocationMethod and videoSize. Code reading any
     * of them must handle null.
     */
    private PttType pttType;
    /**
     * These two are long, unlike the int intervals around them, and both start at 0.
     */
    private long pttKeepAliveInterval;
    private long pttTimeout;
    private boolean speakerOnCallStart;
    private boolean pttEarphonesLockButton;
    /**
     * The setter for the outgoing sound flag keeps Enable in its name, but the setters for the two
     * incoming flags below drop it.
     */
    private boolean enablePttSoundIndicationOnOut;
    private boolean enablePttSoundIndicationOnIncoming;
    private boolean enablePttVibrationIndicationOnIncoming;
    private int activeSpeakerNotificationTimeout;
    /**
     * RECENT_CONTACT by default. ReplyMode also exposes this same constant as
     * RETURN_AFTER_7_SECONDS, so a comparison against either name matches.
     */
    private ReplyMode replyMode = ReplyMode.RECENT_CONTACT;
    private int replyModeReturnToDefaultGroupTimeout;
    /**
     * Contact ids kept as strings that start empty, not null, until the loader sets them.
     */
    private String defaultReplyContactId = "";
    private String focusModeContactId = "";
    /**
     * Stored as sevenSecondsWindow but reached through get7SecondsWindow and set7SecondsWindow. It
     * is a boxed Boolean, true by default.
     */
    private Boolean sevenSecondsWindow = true;
    private CallsMode callsMode;
    private int emergencyCallPriority;
    private boolean autoPlayOnBluetooth;
    private boolean pttDuringCellularCall;
    private boolean soundBoost;
    private AudioSource lastAudioSource;
    /**
     * There is one level for each of the four AudioSource routes, and each starts at 4. Nothing
     * bounds them, so setSpeakerLevel(99) is stored as 99.
     */
    private int speakerLevel = 4;
    private int earpieceLevel = 4;
    private int headphonesLevel = 4;
    private int bluetoothLevel = 4;
    /**
     * A float starting at 1.0f, unlike the int route levels above it and gainVolume below it,
     * which starts at 0.
     */
    private float microphoneLevel = 1.0f;
    private int gainVolume;
    /**
     * Every codec, video and BFCP switch from here down to bfcpUseTCP starts false. A new model
     * enables none of them until the loader turns them on, and each is boxed, so it can hold null.
     */
    private Boolean usePCMA = false;
    private Boolean usePCMU = false;
    private Boolean useOPUS = false;
    private Boolean useAMR = false;
    private Boolean useAMR_WB = false;
    private Boolean useG729 = false;
    private Boolean useSpeex_NB = false;
    private Boolean useSpeex_WB = false;
    private Boolean useTelephoneEvent = false;
    private Boolean useVideo = false;
    private Boolean useH264 = false;
    private Boolean useH263 = false;
    private Boolean enableBFCP = false;
    private Boolean bfcpUseTCP = false;
    private VideoMaxBandWidth maxBandWidth;
    private Size videoSize;
    private int rtcpTimeOut;
    private boolean enabledRtcpTimeOut;
    private boolean enableRtpStatistics;
    /**
     * Boxed and false by default, unlike the primitive enabledRtcpTimeOut and enableRtpStatistics
     * just above it.
     */
    private Boolean enableNetSense = false;
    /**
     * Location use is off and the location and hotspot numbers are all 0 until they are set.
     */
    private boolean useLocation;
    private UserLocationMethod userLocationMethod;
    private int locationInterval;
    private int locationThresholdMeters;
    private int hotSpotScanInterval;
    private int hotSpotValidityDefaultTime;
    /**
     * The main screen opens on pttHome, whose value is 0, by default.
     */
    private HomepageOption userDefaultHomePage = HomepageOption.pttHome;
    /**
     * Both default to ALL, which is in ENABLED_IN_APP_NOTIFICATIONS_TYPES and
     * ENABLED_OS_NOTIFICATIONS_TYPES. So a new model shows notifications both in the app and from
     * the system, for users and for groups alike.
     */
    private NotificationsType usersNotificationsType = NotificationsType.ALL;
    private NotificationsType groupsNotificationsType = NotificationsType.ALL;
    /**
     * Boxed, and true by default.
     */
    private Boolean enableAttachments = true;
    /**
     * Final, so each model owns exactly one OtpSettings for its whole life. A copy fills this
     * object in place instead of replacing it.
     */
    private final OtpSettings otpSettings = new OtpSettings();
    /**
     * Final as well, and filled in place by the copy constructor in the same way.
     */
    private final NetKeeperSetting netKeeperSetting = new NetKeeperSetting();

    /**
     * Every field keeps its declared default; fields with no initializer are null, 0 or false.
     */
    public SettingsModel() {
    }

    /**
     * A deep copy: the OTP and net-keeper parts are copied too, so later changes to the source do
     * not show in the copy.
     */
    public SettingsModel(SettingsModel other) {
        // Each scalar field is copied by plain assignment, so a field left out of this list keeps
        // its declared default in the copy. Shared Strings and boxed Booleans are immutable, so
        // changing one model can't alter those values in the other.
        this.sipStack = other.sipStack;
        this.loginPhoneNumber = other.loginPhoneNumber;
        this.useRegistrar = other.useRegistrar;
        this.verifyServerCertificate = other.verifyServerCertificate;
        this.sipTransportType = other.sipTransportType;
        this.registerDomain = other.registerDomain;
        this.registerPort = other.registerPort;
        this.useProxy = other.useProxy;
        this.proxyDomain = other.proxyDomain;
        this.proxyPort = other.proxyPort;
        this.transportPort = other.transportPort;
        this.wssUrl = other.wssUrl;
        this.wssDomain = other.wssDomain;
        this.wssPort = other.wssPort;
        this.wssSyncInterval = other.wssSyncInterval;
        this.messagingUrl = other.messagingUrl;
        this.enableMessaging = other.enableMessaging;
        this.sessionTimeout = other.sessionTimeout;
        this.reportStatistics = other.reportStatistics;
        this.logLevel = other.logLevel;
        this.loginType = other.loginType;
        this.loginByDeviceSyncInterval = other.loginByDeviceSyncInterval;
        this.applicationVersionsSyncInterval = other.applicationVersionsSyncInterval;
        this.notifyRecommendedVersionInterval = other.notifyRecommendedVersionInterval;
        this.pttOn = other.pttOn;
        this.pttOff = other.pttOff;
        this.pttType = other.pttType;
        this.pttKeepAliveInterval = other.pttKeepAliveInterval;
        this.pttTimeout = other.pttTimeout;
        this.speakerOnCallStart = other.speakerOnCallStart;
        this.pttEarphonesLockButton = other.pttEarphonesLockButton;
        this.enablePttSoundIndicationOnOut = other.enablePttSoundIndicationOnOut;
        this.enablePttSoundIndicationOnIncoming = other.enablePttSoundIndicationOnIncoming;
        this.enablePttVibrationIndicationOnIncoming = other.enablePttVibrationIndicationOnIncoming;
        this.activeSpeakerNotificationTimeout = other.activeSpeakerNotificationTimeout;
        this.replyMode = other.replyMode;
        this.replyModeReturnToDefaultGroupTimeout = other.replyModeReturnToDefaultGroupTimeout;
        this.defaultReplyContactId = other.defaultReplyContactId;
        this.focusModeContactId = other.focusModeContactId;
        this.sevenSecondsWindow = other.sevenSecondsWindow;
        this.callsMode = other.callsMode;
        this.emergencyCallPriority = other.emergencyCallPriority;
        this.autoPlayOnBluetooth = other.autoPlayOnBluetooth;
        this.pttDuringCellularCall = other.pttDuringCellularCall;
        this.soundBoost = other.soundBoost;
        this.lastAudioSource = other.lastAudioSource;
        this.speakerLevel = other.speakerLevel;
        this.earpieceLevel = other.earpieceLevel;
        this.headphonesLevel = other.headphonesLevel;
        this.bluetoothLevel = other.bluetoothLevel;
        this.microphoneLevel = other.microphoneLevel;
        this.gainVolume = other.gainVolume;
        this.usePCMA = other.usePCMA;
        this.usePCMU = other.usePCMU;
        this.useOPUS = other.useOPUS;
        this.useAMR = other.useAMR;
        this.useAMR_WB = other.useAMR_WB;
        this.useG729 = other.useG729;
        this.useSpeex_NB = other.useSpeex_NB;
        this.useSpeex_WB = other.useSpeex_WB;
        this.useTelephoneEvent = other.useTelephoneEvent;
        this.useVideo = other.useVideo;
        this.useH264 = other.useH264;
        this.useH263 = other.useH263;
        this.enableBFCP = other.enableBFCP;
        this.bfcpUseTCP = other.bfcpUseTCP;
        this.maxBandWidth = other.maxBandWidth;
        // Copies only the reference, so the source and the copy point to one and the same Size
        // object.
        this.videoSize = other.videoSize;
        this.rtcpTimeOut = other.rtcpTimeOut;
        this.enabledRtcpTimeOut = other.enabledRtcpTimeOut;
        this.enableRtpStatistics = other.enableRtpStatistics;
        this.enableNetSense = other.enableNetSense;
        this.useLocation = other.useLocation;
        this.userLocationMethod = other.userLocationMethod;
        this.locationInterval = other.locationInterval;
        this.locationThresholdMeters = other.locationThresholdMeters;
        this.hotSpotScanInterval = other.hotSpotScanInterval;
        this.hotSpotValidityDefaultTime = other.hotSpotValidityDefaultTime;
        this.userDefaultHomePage = other.userDefaultHomePage;
        this.usersNotificationsType = other.usersNotificationsType;
        this.groupsNotificationsType = other.groupsNotificationsType;
        this.enableAttachments = other.enableAttachments;

        // The final otpSettings can't be reassigned, so its seven values are copied one by one
        // into this model's own instance. After the copy, calling setRequestOtpUrl on the source's
        // group leaves this copy's URL unchanged.
        this.otpSettings.setOtpApplicationID(other.otpSettings.getOtpApplicationID());
        this.otpSettings.setAutoFetchPhoneNumber(other.otpSettings.getAutoFetchPhoneNumber());
        this.otpSettings.setRequestOtpUrl(other.otpSettings.getRequestOtpUrl());
        this.otpSettings.setRequestUserTokenUrl(other.otpSettings.getRequestUserTokenUrl());
        this.otpSettings.setRequestAccessTokenUrl(other.otpSettings.getRequestAccessTokenUrl());
        this.otpSettings.setRequestWbAuthUrl(other.otpSettings.getRequestWbAuthUrl());
        this.otpSettings.setRequestHttpOtpUrl(other.otpSettings.getRequestHttpOtpUrl());

        // The five net-keeper values are copied one by one into this model's own NetKeeperSetting,
        // just as the OTP values are above.
        this.netKeeperSetting.setNetKeeperEnabled(other.netKeeperSetting.isNetKeeperEnabled());
        this.netKeeperSetting.setNetKeeperInterval(other.netKeeperSetting.getNetKeeperInterval());
        this.netKeeperSetting.setStartDelayInSeconds(other.netKeeperSetting.getStartDelayInSeconds());
        this.netKeeperSetting.setNetSwitchInterval(other.netKeeperSetting.getNetSwitchInterval());
        this.netKeeperSetting.setNetSwitchSleepTime(other.netKeeperSetting.getNetSwitchSleepTime());
    }

    public SipStack getSipStack() {
        return sipStack;
    }

    public void setSipStack(SipStack sipStack) {
        this.sipStack = sipStack;
    }

    public String getLoginPhoneNumber() {
        return loginPhoneNumber;
    }

    public void setLoginPhoneNumber(String loginPhoneNumber) {
        this.loginPhoneNumber = loginPhoneNumber;
    }

    public boolean isUseRegistrar() {
        return useRegistrar;
    }

    public void setUseRegistrar(boolean useRegistrar) {
        this.useRegistrar = useRegistrar;
    }

    public boolean isVerifyServerCertificate() {
        return verifyServerCertificate;
    }

    public void setVerifyServerCertificate(boolean verifyServerCertificate) {
        this.verifyServerCertificate = verifyServerCertificate;
    }

    public TransportType getSipTransportType() {
        return sipTransportType;
    }

    public void setSipTransportType(TransportType sipTransportType) {
        this.sipTransportType = sipTransportType;
    }

    public String getRegisterDomain() {
        return registerDomain;
    }

    public void setRegisterDomain(String registerDomain) {
        this.registerDomain = registerDomain;
    }

    public String getRegisterPort() {
        return registerPort;
    }

    public void setRegisterPort(String registerPort) {
        this.registerPort = registerPort;
    }

    /**
     * Returns the boxed value as stored, which is null if null was set.
     */
    public Boolean getUseProxy() {
        return useProxy;
    }

    public void setUseProxy(Boolean useProxy) {
        this.useProxy = useProxy;
    }

    public String getProxyDomain() {
        return proxyDomain;
    }

    public void setProxyDomain(String proxyDomain) {
        this.proxyDomain = proxyDomain;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public short getTransportPort() {
        return transportPort;
    }

    public void setTransportPort(short transportPort) {
        this.transportPort = transportPort;
    }

    public String getWssUrl() {
        return wssUrl;
    }

    public void setWssUrl(String wssUrl) {
        this.wssUrl = wssUrl;
    }

    public String getWssDomain() {
        return wssDomain;
    }

    public void setWssDomain(String wssDomain) {
        this.wssDomain = wssDomain;
    }

    public String getWssPort() {
        return wssPort;
    }

    public void setWssPort(String wssPort) {
        this.wssPort = wssPort;
    }

    public int getWssSyncInterval() {
        return wssSyncInterval;
    }

    public void setWssSyncInterval(int wssSyncInterval) {
        this.wssSyncInterval = wssSyncInterval;
    }

    public String getMessagingUrl() {
        return messagingUrl;
    }

    public void setMessagingUrl(String messagingUrl) {
        this.messagingUrl = messagingUrl;
    }

    public boolean getEnableMessaging() {
        return enableMessaging;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public boolean isReportStatistics() {
        return reportStatistics;
    }

    public void setReportStatistics(boolean reportStatistics) {
        this.reportStatistics = reportStatistics;
    }

    public Logger.LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Logger.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public int getLoginByDeviceSyncInterval() {
        return loginByDeviceSyncInterval;
    }

    public void setLoginByDeviceSyncInterval(int loginByDeviceSyncInterval) {
        this.loginByDeviceSyncInterval = loginByDeviceSyncInterval;
    }

    public int getApplicationVersionsSyncInterval() {
        return applicationVersionsSyncInterval;
    }

    public void setApplicationVersionsSyncInterval(int applicationVersionsSyncInterval) {
        this.applicationVersionsSyncInterval = applicationVersionsSyncInterval;
    }

    public int getNotifyRecommendedVersionInterval() {
        return notifyRecommendedVersionInterval;
    }

    public void setNotifyRecommendedVersionInterval(int notifyRecommendedVersionInterval) {
        this.notifyRecommendedVersionInterval = notifyRecommendedVersionInterval;
    }

    public String getPttOn() {
        return pttOn;
    }

    public void setPttOn(String pttOn) {
        this.pttOn = pttOn;
    }

    public String getPttOff() {
        return pttOff;
    }

    public void setPttOff(String pttOff) {
        this.pttOff = pttOff;
    }

    public PttType getPttType() {
        return pttType;
    }

    public void setPttType(PttType pttType) {
        this.pttType = pttType;
    }

    public long getPttKeepAliveInterval() {
        return pttKeepAliveInterval;
    }

    public void setPttKeepAliveInterval(long pttKeepAliveInterval) {
        this.pttKeepAliveInterval = pttKeepAliveInterval;
    }

    public long getPttTimeout() {
        return pttTimeout;
    }

    public void setPttTimeout(long pttTimeout) {
        this.pttTimeout = pttTimeout;
    }

    public boolean isSpeakerOnCallStart() {
        return speakerOnCallStart;
    }

    public void setSpeakerOnCallStart(boolean speakerOnCallStart) {
        this.speakerOnCallStart = speakerOnCallStart;
    }

    public boolean isPttEarphonesLockButton() {
        return pttEarphonesLockButton;
    }

    public void setPttEarphonesLockButton(boolean pttEarphonesLockButton) {
        this.pttEarphonesLockButton = pttEarphonesLockButton;
    }

    public boolean isEnablePttSoundIndicationOnOut() {
        return enablePttSoundIndicationOnOut;
    }

    public void setEnablePttSoundIndicationOnOut(boolean enablePttSoundIndicationOnOut) {
        this.enablePttSoundIndicationOnOut = enablePttSoundIndicationOnOut;
    }

    public boolean isEnablePttSoundIndicationOnIncoming() {
        return enablePttSoundIndicationOnIncoming;
    }

    /**
     * This setter and the vibration setter below lack the Enable that their getters have, yet each
     * writes the same field its getter reads.
     */
    public void setPttSoundIndicationOnIncoming(boolean enablePttSoundIndicationOnIncoming) {
        this.enablePttSoundIndicationOnIncoming = enablePttSoundIndicationOnIncoming;
    }

    public boolean isEnablePttVibrationIndicationOnIncoming() {
        return enablePttVibrationIndicationOnIncoming;
    }

    public void setPttVibrationIndicationOnIncoming(boolean enablePttVibrationIndicationOnIncoming) {
        this.enablePttVibrationIndicationOnIncoming = enablePttVibrationIndicationOnIncoming;
    }

    public int getActiveSpeakerNotificationTimeout() {
        return activeSpeakerNotificationTimeout;
    }

    public void setActiveSpeakerNotificationTimeout(int activeSpeakerNotificationTimeout) {
        this.activeSpeakerNotificationTimeout = activeSpeakerNotificationTimeout;
    }

    public ReplyMode getReplyMode() {
        return replyMode;
    }

    public void setReplyMode(ReplyMode replyMode) {
        this.replyMode = replyMode;
    }

    public int getReplyModeReturnToDefaultGroupTimeout() {
        return replyModeReturnToDefaultGroupTimeout;
    }

    public void setReplyModeReturnToDefaultGroupTimeout(int replyModeReturnToDefaultGroupTimeout) {
        this.replyModeReturnToDefaultGroupTimeout = replyModeReturnToDefaultGroupTimeout;
    }

    public String getDefaultReplyContactId() {
        return defaultReplyContactId;
    }

    public void setDefaultReplyContactId(String defaultReplyContactId) {
        this.defaultReplyContactId = defaultReplyContactId;
    }

    public String getFocusModeContactId() {
        return focusModeContactId;
    }

    public void setFocusModeContactId(String focusModeContactId) {
        this.focusModeContactId = focusModeContactId;
    }

    public Boolean get7SecondsWindow() {
        return sevenSecondsWindow;
    }

    public void set7SecondsWindow(Boolean sevenSecondsWindow) {
        this.sevenSecondsWindow = sevenSecondsWindow;
    }

    public CallsMode getCallsMode() {
        return callsMode;
    }

    public void setCallsMode(CallsMode callsMode) {
        this.callsMode = callsMode;
    }

    public int getEmergencyCallPriority() {
        return emergencyCallPriority;
    }

    public void setEmergencyCallPriority(int emergencyCallPriority) {
        this.emergencyCallPriority = emergencyCallPriority;
    }

    public boolean isAutoPlayOnBluetooth() {
        return autoPlayOnBluetooth;
    }

    public void setAutoPlayOnBluetooth(boolean autoPlayOnBluetooth) {
        this.autoPlayOnBluetooth = autoPlayOnBluetooth;
    }

    public boolean isPttDuringCellularCall() {
        return pttDuringCellularCall;
    }

    public void setPttDuringCellularCall(boolean pttDuringCellularCall) {
        this.pttDuringCellularCall = pttDuringCellularCall;
    }

    public boolean isSoundBoost() {
        return soundBoost;
    }

    public void setSoundBoost(boolean soundBoost) {
        this.soundBoost = soundBoost;
    }

    public AudioSource getLastAudioSource() {
        return lastAudioSource;
    }

    public void setLastAudioSource(AudioSource lastAudioSource) {
        this.lastAudioSource = lastAudioSource;
    }

    public int getSpeakerLevel() {
        return speakerLevel;
    }

    public void setSpeakerLevel(int speakerLevel) {
        this.speakerLevel = speakerLevel;
    }

    public int getEarpieceLevel() {
        return earpieceLevel;
    }

    public void setEarpieceLevel(int earpieceLevel) {
        this.earpieceLevel = earpieceLevel;
    }

    public int getHeadphonesLevel() {
        return headphonesLevel;
    }

    public void setHeadphonesLevel(int headphonesLevel) {
        this.headphonesLevel = headphonesLevel;
    }

    public int getBluetoothLevel() {
        return bluetoothLevel;
    }

    public void setBluetoothLevel(int bluetoothLevel) {
        this.bluetoothLevel = bluetoothLevel;
    }

    public float getMicrophoneLevel() {
        return microphoneLevel;
    }

    public void setMicrophoneLevel(float microphoneLevel) {
        this.microphoneLevel = microphoneLevel;
    }

    public int getGainVolume() {
        return gainVolume;
    }

    public void setGainVolume(int gainVolume) {
        this.gainVolume = gainVolume;
    }

    public Boolean getUsePCMA() {
        return usePCMA;
    }

    public void setUsePCMA(Boolean usePCMA) {
        this.usePCMA = usePCMA;
    }

    public Boolean getUsePCMU() {
        return usePCMU;
    }

    public void setUsePCMU(Boolean usePCMU) {
        this.usePCMU = usePCMU;
    }

    public Boolean getUseOPUS() {
        return useOPUS;
    }

    public void setUseOPUS(Boolean useOPUS) {
        this.useOPUS = useOPUS;
    }

    public Boolean getUseAMR() {
        return useAMR;
    }

    public void setUseAMR(Boolean useAMR) {
        this.useAMR = useAMR;
    }

    public Boolean getUseAMR_WB() {
        return useAMR_WB;
    }

    public void setUseAMR_WB(Boolean useAMR_WB) {
        this.useAMR_WB = useAMR_WB;
    }

    public Boolean getUseG729() {
        return useG729;
    }

    public void setUseG729(Boolean useG729) {
        this.useG729 = useG729;
    }

    public Boolean getUseSpeex_NB() {
        return useSpeex_NB;
    }

    public void setUseSpeex_NB(Boolean useSpeex_NB) {
        this.useSpeex_NB = useSpeex_NB;
    }

    public Boolean getUseSpeex_WB() {
        return useSpeex_WB;
    }

    public void setUseSpeex_WB(Boolean useSpeex_WB) {
        this.useSpeex_WB = useSpeex_WB;
    }

    public Boolean getUseTelephoneEvent() {
        return useTelephoneEvent;
    }

    public void setUseTelephoneEvent(Boolean useTelephoneEvent) {
        this.useTelephoneEvent = useTelephoneEvent;
    }

    public Boolean getUseVideo() {
        return useVideo;
    }

    public void setUseVideo(Boolean useVideo) {
        this.useVideo = useVideo;
    }

    public Boolean getUseH264() {
        return useH264;
    }

    public void setUseH264(Boolean useH264) {
        this.useH264 = useH264;
    }

    public Boolean getUseH263() {
        return useH263;
    }

    public void setUseH263(Boolean useH263) {
        this.useH263 = useH263;
    }

    public Boolean getEnableBFCP() {
        return enableBFCP;
    }

    public void setEnableBFCP(Boolean enableBFCP) {
        this.enableBFCP = enableBFCP;
    }

    public Boolean getBfcpUseTCP() {
        return bfcpUseTCP;
    }

    public void setBfcpUseTCP(Boolean bfcpUseTCP) {
        this.bfcpUseTCP = bfcpUseTCP;
    }

    public VideoMaxBandWidth getMaxBandWidth() {
        return maxBandWidth;
    }

    public void setMaxBandWidth(VideoMaxBandWidth maxBandWidth) {
        this.maxBandWidth = maxBandWidth;
    }

    public Size getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(Size videoSize) {
        this.videoSize = videoSize;
    }

    public int getRtcpTimeOut() {
        return rtcpTimeOut;
    }

    public void setRtcpTimeOut(int rtcpTimeOut) {
        this.rtcpTimeOut = rtcpTimeOut;
    }

    public boolean isEnabledRtcpTimeOut() {
        return enabledRtcpTimeOut;
    }

    public void setEnabledRtcpTimeOut(boolean enabledRtcpTimeOut) {
        this.enabledRtcpTimeOut = enabledRtcpTimeOut;
    }

    public boolean isEnableRtpStatistics() {
        return enableRtpStatistics;
    }

    public void setEnableRtpStatistics(boolean enableRtpStatistics) {
        this.enableRtpStatistics = enableRtpStatistics;
    }

    public Boolean getEnableNetSense() {
        return enableNetSense;
    }

    public void setEnableNetSense(Boolean enableNetSense) {
        this.enableNetSense = enableNetSense;
    }

    public boolean isUseLocation() {
        return useLocation;
    }

    public void setUseLocation(boolean useLocation) {
        this.useLocation = useLocation;
    }

    public UserLocationMethod getUserLocationMethod() {
        return userLocationMethod;
    }

    public void setUserLocationMethod(UserLocationMethod userLocationMethod) {
        this.userLocationMethod = userLocationMethod;
    }

    public int getLocationInterval() {
        return locationInterval;
    }

    public void setLocationInterval(int locationInterval) {
        this.locationInterval = locationInterval;
    }

    public int getLocationThresholdMeters() {
        return locationThresholdMeters;
    }

    public void setLocationThresholdMeters(int locationThresholdMeters) {
        this.locationThresholdMeters = locationThresholdMeters;
    }

    public int getHotSpotScanInterval() {
        return hotSpotScanInterval;
    }

    public void setHotSpotScanInterval(int hotSpotScanInterval) {
        this.hotSpotScanInterval = hotSpotScanInterval;
    }

    public int getHotSpotValidityDefaultTime() {
        return hotSpotValidityDefaultTime;
    }

    public void setHotSpotValidityDefaultTime(int hotSpotValidityDefaultTime) {
        this.hotSpotValidityDefaultTime = hotSpotValidityDefaultTime;
    }

    public HomepageOption getUserDefaultHomePage() {
        return userDefaultHomePage;
    }

    public void setUserDefaultHomePage(HomepageOption userDefaultHomePage) {
        this.userDefaultHomePage = userDefaultHomePage;
    }

    public NotificationsType getUsersNotificationsType() {
        return usersNotificationsType;
    }

    public void setUsersNotificationsType(NotificationsType usersNotificationsType) {
        this.usersNotificationsType = usersNotificationsType;
    }

    public NotificationsType getGroupsNotificationsType() {
        return groupsNotificationsType;
    }

    public void setGroupsNotificationsType(NotificationsType groupsNotificationsType) {
        this.groupsNotificationsType = groupsNotificationsType;
    }

    public Boolean getEnableAttachments() {
        return enableAttachments;
    }

    public void setEnableAttachments(Boolean enableAttachments) {
        this.enableAttachments = enableAttachments;
    }

    /**
     * Returns the live nested object, not a copy, so a value set on it changes this model
     * directly. No setter replaces the group itself.
     */
    public OtpSettings getOtpSettings() {
        return otpSettings;
    }

    /**
     * Also live: changes made through the returned object are changes to this model's net-keeper
     * values.
     */
    public NetKeeperSetting getNetKeeperSetting() {
        return netKeeperSetting;
    }

    /**
     * The network keeper watches the data connection and switches networks when it stalls. All
     * times are in seconds.
     */
    public static class NetKeeperSetting {
        /**
         * All five values start at false or 0 in a new model, and each setter stores its value
         * without checking it.
         */
        private boolean netKeeperEnabled;
        private int netKeeperInterval;
        private int startDelayInSeconds;
        private int netSwitchInterval;
        private int netSwitchSleepTime;

        public boolean isNetKeeperEnabled() {
            return netKeeperEnabled;
        }

        public void setNetKeeperEnabled(boolean netKeeperEnabled) {
            this.netKeeperEnabled = netKeeperEnabled;
        }

        public int getNetKeeperInterval() {
            return netKeeperInterval;
        }

        public void setNetKeeperInterval(int netKeeperInterval) {
            this.netKeeperInterval = netKeeperInterval;
        }

        public int getStartDelayInSeconds() {
            return startDelayInSeconds;
        }

        public void setStartDelayInSeconds(int startDelayInSeconds) {
            this.startDelayInSeconds = startDelayInSeconds;
        }

        public int getNetSwitchInterval() {
            return netSwitchInterval;
        }

        public void setNetSwitchInterval(int netSwitchInterval) {
            this.netSwitchInterval = netSwitchInterval;
        }

        public int getNetSwitchSleepTime() {
            return netSwitchSleepTime;
        }

        public void setNetSwitchSleepTime(int netSwitchSleepTime) {
            this.netSwitchSleepTime = netSwitchSleepTime;
        }
    }
}
