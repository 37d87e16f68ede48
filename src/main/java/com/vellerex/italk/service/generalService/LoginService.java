package com.vellerex.italk.service.generalService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vellerex.italk.R;
import com.vellerex.italk.service.generalService.events.LoginStateChangeEvent;
import com.vellerex.italk.service.models.AppSettings;
import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;
import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.http.HttpManager;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.LoginMetaData;
import com.pelberen.sdk.models.LoginType;
import com.pelberen.sdk.services.login.SdkLoginService;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's login. An OTP login asks the one-time-code controller of the settings' login type for
 * a code, trades the code for a user token and the user token for an access token, then logs in to
 * the SDK with the access token; the user-and-password type logs in to the SDK directly. The user
 * token (or user name and password) is kept in the user settings once the SDK login succeeds, so
 * the next start logs in again without a new code. Each change of the app's LoginState that a
 * screen acts on is posted as a LoginStateChangeEvent on the service event bus. State is kept on
 * the main thread; controller requests run in the background (LoginService_).
 */
public class LoginService implements IOtpControllerListener {

    private static final String LOG_TAG = LoginService.class.getSimpleName();
    private static final long DEFAULT_RETRY_DELAY_MS = 10000;

    /** The step of the login in hand that waits for an answer. */
    private enum Step { NONE, REQUEST_OTP, WAIT_CODE, USER_TOKEN, ACCESS_TOKEN, SDK_LOGIN }

    Context context;
    SettingsService settingsService;
    PelbeRenSdk pelbeRenSdk;
    TelephonyManager telephonyManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpManager httpManager = new HttpManager();
    private final Runnable retryRunnable = this::retryStoredLogin;

    private AppSettings initialSettings;
    private BaseOtpController otpController;
    private LoginType otpControllerType;

    private volatile LoginState loginState = LoginState.None;
    private volatile LoginReason loginReason = LoginReason.None;
    private Step step = Step.NONE;
    // The login in hand uses what an earlier login kept; nobody waits on a login screen for it.
    private boolean storedLogin;
    private boolean retryPending;
    private Connectivity lastConnectivity;
    // Kept in the user settings once the SDK login succeeds.
    private String pendingUserToken;
    private String pendingUsername;
    private String pendingPassword;

    // The OAuth login: its page opens authRequest (ready once authRequestLatch is down) and comes
    // back to authConfig.redirectUri with a code; authState keeps the signed-in user's id token.
    public final CountDownLatch authRequestLatch = new CountDownLatch(1);
    public final AtomicReference<OAuthLogin.Request> authRequest = new AtomicReference<>();
    public final OAuthLogin.State authState = new OAuthLogin.State();
    public OAuthLogin.Config authConfig;

    /**
     * Follows the SDK's login state and logs in with what an earlier login kept.
     */
    public void initialize(AppSettings settings) {
        initialSettings = settings;
        authConfig = new OAuthLogin.Config(settings.getOtpSettings().getRequestWbAuthUrl());
        authRequest.set(new OAuthLogin.Request(authConfig, UUID.randomUUID().toString()));
        authRequestLatch.countDown();
        pelbeRenSdk.getLoginService().setLoginStateListener(this::onSdkLoginStateChanged);
        login();
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public LoginReason getLoginReason() {
        return loginReason;
    }

    public LoginType getLoginType() {
        AppSettings settings = currentSettings();
        return settings == null ? null : settings.getLoginType();
    }

    /**
     * The server has no login by device identity, so no session is an IMEI login.
     */
    public boolean getIsImeiLogin() {
        return false;
    }

    public LoginMetaData getLoginMetaData() {
        return new LoginMetaData(readImei(), readImsi());
    }

    /**
     * Asks the login type's controller to send a code; OtpRequestSuccess or Failed follows.
     */
    public void requestOtp(String phoneNumber) {
        onMain(() -> {
            BaseOtpController controller = prepareOtpController();
            clearFlow();
            if (controller == null) {
                fail(LoginReason.InappropriateLoginSmsMethod);
                return;
            }
            step = Step.REQUEST_OTP;
            setState(LoginState.InProgress, LoginReason.None, false);
            requestOtpInBackground(controller, phoneNumber);
        });
    }

    /**
     * The web page flow of OTP_FIRE_BASE_HTTP sent the code; its verification id stands for the
     * code request.
     */
    public void setVerificationId(String verificationId) {
        onMain(() -> {
            BaseOtpController controller = prepareOtpController();
            if (!(controller instanceof FireBaseHttpOtpController)) {
                Logger.error(LOG_TAG, "setVerificationId: the login type has no web page flow");
                return;
            }
            clearFlow();
            step = Step.REQUEST_OTP;
            ((FireBaseHttpOtpController) controller).setVerificationId(verificationId);
        });
    }

    /**
     * For an OTP login type username is the phone number and password the code; LoginSuccess or
     * Failed follows.
     */
    public void login(String username, String password) {
        onMain(() -> {
            BaseOtpController controller = prepareOtpController();
            clearFlow();
            setState(LoginState.InProgress, LoginReason.None, false);
            if (controller == null) {
                pendingUsername = username;
                pendingPassword = password;
                step = Step.SDK_LOGIN;
                pelbeRenSdk.getLoginService().login(username, password);
            } else {
                step = Step.USER_TOKEN;
                requestUserTokenInBackground(controller, password, username);
            }
        });
    }

    /**
     * Logs in again with the kept user token (or user name and password). Without them the state
     * becomes LoggedOut, or Failed with InappropriateLoginAutoMethod for the Auto type, which has
     * no login by device here.
     */
    public void login() {
        onMain(() -> {
            if (loginState == LoginState.LoginSuccess) {
                return;
            }
            clearFlow();
            startStoredLogin(false);
        });
    }

    /**
     * The user logged out: nothing is in hand any more and the state is LoggedOut.
     */
    public void resetLoginState() {
        onMain(() -> {
            clearFlow();
            setState(LoginState.LoggedOut, LoginReason.None, false);
        });
    }

    public void OnConnectionDeactivatedFromServerEvent() {
        onMain(() -> {
            clearFlow();
            setState(LoginState.LoggedOut, LoginReason.Deactivated, true);
        });
    }

    /**
     * A kept login waiting to be retried is tried at once when the network comes back.
     */
    public void onConnectivityChange(Connectivity connectivity) {
        onMain(() -> {
            Connectivity previous = lastConnectivity;
            lastConnectivity = connectivity;
            if (retryPending && previous == Connectivity.No_Internet && connectivity != Connectivity.No_Internet) {
                retryStoredLogin();
            }
        });
    }

    //
    // Blocking controller requests; LoginService_ runs them in the background.
    //

    protected void requestOtpInBackground(BaseOtpController controller, String phoneNumber) {
        controller.requestOtp(phoneNumber);
    }

    protected void requestUserTokenInBackground(BaseOtpController controller, String otpCode, String phoneNumber) {
        controller.requestUserTokenByOtpCode(otpCode, phoneNumber);
    }

    protected void requestAccessTokenInBackground(BaseOtpController controller, String userToken) {
        controller.requestAccessToken(userToken);
    }

    //
    // IOtpControllerListener: called on any thread.
    //

    @Override
    public void onRequestOtpResult(boolean success) {
        onMain(() -> {
            if (success && step == Step.REQUEST_OTP) {
                step = Step.WAIT_CODE;
                setState(LoginState.OtpRequestSuccess, LoginReason.None, true);
            } else if (!success && (step == Step.REQUEST_OTP || step == Step.USER_TOKEN)) {
                fail(LoginReason.RequestOtpNetwork);
            }
        });
    }

    @Override
    public void onRequestUserTokenByOtpCodeResult(String userToken) {
        onMain(() -> {
            if (step != Step.WAIT_CODE && step != Step.USER_TOKEN) {
                return;
            }
            if (TextUtils.isEmpty(userToken) || otpController == null) {
                fail(LoginReason.None);
                return;
            }
            step = Step.ACCESS_TOKEN;
            setState(LoginState.InProgress, LoginReason.None, false);
            requestAccessTokenInBackground(otpController, userToken);
        });
    }

    /**
     * The OAuth login page came back with a code: it is traded for the tokens at the token
     * address, then the access token logs in to the SDK as an OTP login's does.
     */
    public void onAuthorizationCode(String code) {
        onMain(() -> {
            clearFlow();
            step = Step.ACCESS_TOKEN;
            setState(LoginState.InProgress, LoginReason.None, false);
            exchangeCodeInBackground(code);
        });
    }

    protected void exchangeCodeInBackground(String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("grant_type", "authorization_code").put("code", code).put("redirect_uri", authConfig.redirectUri)
                    .put("code_verifier", authRequest.get().codeVerifier);
        } catch (org.json.JSONException ignored) {
        }
        JSONObject response = httpManager.postJSON(authConfig.tokenUrl, body);
        if (response != null) {
            authState.idToken = response.optString("id_token", null);
        }
        onRequestAccessTokenResult(null, response == null ? null : response.optString("access_token", null));
    }

    @Override
    public void onRequestAccessTokenResult(String userToken, String accessToken) {
        onMain(() -> {
            if (step != Step.ACCESS_TOKEN) {
                return;
            }
            if (TextUtils.isEmpty(accessToken)) {
                if (storedLogin) {
                    retryLater();
                } else {
                    fail(LoginReason.RequestOtpNetwork);
                }
                return;
            }
            pendingUserToken = userToken;
            step = Step.SDK_LOGIN;
            pelbeRenSdk.getLoginService().loginWithAccessToken(accessToken);
        });
    }

    @Override
    public void onInvalidPhoneNumber() {
        failStep(LoginReason.InvalidPhoneNumber);
    }

    @Override
    public void onUserNotExist() {
        failStep(LoginReason.OtpUserNotExist);
    }

    @Override
    public void onInvalidVerificationCode() {
        failStep(LoginReason.InvalidVerificationCode);
    }

    @Override
    public void onTooManyRetiesException() {
        failStep(LoginReason.OtpTooManyRetries);
    }

    @Override
    public void onOtpSessionTimeout() {
        failStep(LoginReason.RequestOtpNetwork);
    }

    @Override
    public void onCriticalError() {
        failStep(LoginReason.None);
    }

    //
    // The SDK's login state, on the main thread.
    //

    private void onSdkLoginStateChanged(com.pelberen.sdk.models.LoginState state, String reason) {
        switch (state) {
            case Success:
                keepCredentials();
                clearFlow();
                setState(LoginState.LoginSuccess, LoginReason.None, true);
                break;
            case Failed:
                if (SdkLoginService.REASON_NO_CONNECTION.equals(reason)) {
                    if (storedLogin) {
                        retryLater();
                    } else {
                        fail(LoginReason.RequestOtpNetwork);
                    }
                } else {
                    fail(toLoginReason(reason));
                }
                break;
            case TryingInBackground:
                setState(LoginState.TryingInBackground, LoginReason.None, true);
                break;
            case LoggedOut:
                // The app's own logout and a deactivation arrive through resetLoginState and
                // OnConnectionDeactivatedFromServerEvent; this is the SDK logging out by itself.
                if (reason == null && (loginState == LoginState.LoginSuccess || loginState == LoginState.TryingInBackground)) {
                    clearFlow();
                    setState(LoginState.LoggedOut, LoginReason.None, true);
                }
                break;
            default:
                // InProgress: the app's state says so already.
                break;
        }
    }

    private static LoginReason toLoginReason(String sdkReason) {
        if (sdkReason == null) {
            return LoginReason.None;
        }
        try {
            return LoginReason.valueOf(sdkReason);
        } catch (IllegalArgumentException e) {
            return LoginReason.None;
        }
    }

    //
    // Flow
    //

    private void startStoredLogin(boolean retry) {
        BaseOtpController controller = prepareOtpController();
        storedLogin = true;
        String userToken = controller == null ? null : settingsService.getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            step = Step.ACCESS_TOKEN;
            if (!retry) {
                setState(LoginState.InProgress, LoginReason.None, false);
            }
            requestAccessTokenInBackground(controller, userToken);
            return;
        }
        if (controller == null) {
            String username = readUserPreference(R.string.key_pref_user_name);
            String password = readUserPreference(R.string.key_pref_password);
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                step = Step.SDK_LOGIN;
                if (!retry) {
                    setState(LoginState.InProgress, LoginReason.None, false);
                }
                pelbeRenSdk.getLoginService().login(username, password);
                return;
            }
        }
        storedLogin = false;
        if (getLoginType() == LoginType.Auto) {
            setState(LoginState.Failed, LoginReason.InappropriateLoginAutoMethod, true);
        } else {
            setState(LoginState.LoggedOut, LoginReason.None, true);
        }
    }

    private void retryLater() {
        step = Step.NONE;
        retryPending = true;
        mainHandler.removeCallbacks(retryRunnable);
        AppSettings settings = currentSettings();
        int seconds = settings == null ? 0 : settings.getLoginByDeviceSyncInterval();
        mainHandler.postDelayed(retryRunnable, seconds > 0 ? seconds * 1000L : DEFAULT_RETRY_DELAY_MS);
        if (loginState != LoginState.TryingInBackground) {
            setState(LoginState.TryingInBackground, LoginReason.None, true);
        }
    }

    private void retryStoredLogin() {
        mainHandler.removeCallbacks(retryRunnable);
        if (!retryPending) {
            return;
        }
        retryPending = false;
        startStoredLogin(true);
    }

    private void keepCredentials() {
        if (pendingUserToken != null && !pendingUserToken.equals(settingsService.getUserToken())) {
            settingsService.setUserToken(pendingUserToken);
        }
        if (pendingUsername != null) {
            settingsService.setUserNameAndPassword(pendingUsername, pendingPassword);
        }
    }

    private void failStep(LoginReason reason) {
        onMain(() -> {
            if (step != Step.NONE) {
                fail(reason);
            }
        });
    }

    private void fail(LoginReason reason) {
        clearFlow();
        setState(LoginState.Failed, reason, true);
    }

    private void clearFlow() {
        step = Step.NONE;
        storedLogin = false;
        retryPending = false;
        mainHandler.removeCallbacks(retryRunnable);
        pendingUserToken = null;
        pendingUsername = null;
        pendingPassword = null;
    }

    private void setState(LoginState state, LoginReason reason, boolean post) {
        loginState = state;
        loginReason = reason;
        if (post) {
            Logger.debug(LOG_TAG, "login state " + state + ", reason " + reason);
            ServiceEventBusProvider.get().post(new LoginStateChangeEvent(state, reason));
        }
    }

    //
    // Helpers
    //

    private BaseOtpController prepareOtpController() {
        AppSettings settings = currentSettings();
        LoginType type = settings == null ? null : settings.getLoginType();
        if (otpController == null || type != otpControllerType) {
            otpController = createOtpController(type);
            otpControllerType = type;
            if (otpController != null) {
                otpController.setListener(this);
            }
        }
        if (otpController != null) {
            otpController.initialize(settings.getOtpSettings());
        }
        return otpController;
    }

    /**
     * Null for the types that log in without a code (user and password, OAuth). Auto logs in by
     * code through the operator's service when there is no login by device.
     */
    private BaseOtpController createOtpController(LoginType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case OTP_PCL:
            case Auto: {
                PelephoneOtpController controller = new PelephoneOtpController();
                controller.httpManager = httpManager;
                controller.settingsService = settingsService;
                return controller;
            }
            case OTP_FIRE_BASE: {
                FireBaseOtpController controller = new FireBaseOtpController();
                controller.mContext = context;
                return controller;
            }
            case OTP_FIRE_BASE_HTTP: {
                FireBaseHttpOtpController controller = new FireBaseHttpOtpController();
                controller.httpManager = httpManager;
                controller.mContext = context;
                return controller;
            }
            default:
                return null;
        }
    }

    private AppSettings currentSettings() {
        AppSettings settings = settingsService == null ? null : settingsService.getAppSettings();
        return settings != null ? settings : initialSettings;
    }

    private String readUserPreference(int keyResId) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.UserSharedPreferencesFileKey), Context.MODE_PRIVATE);
        return preferences.getString(context.getString(keyResId), "");
    }

    // Without the phone-state permission the device gives no identifiers.
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String readImei() {
        if (telephonyManager == null) {
            return null;
        }
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String readImsi() {
        if (telephonyManager == null) {
            return null;
        }
        try {
            return telephonyManager.getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
