package com.pelberen.sdk.services.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.models.LoginState;
import com.pelberen.sdk.models.LoginType;
import com.pelberen.sdk.models.SettingsModel;
import com.pelberen.sdk.services.session.ServerSession;
import com.pelberen.sdk.services.xmpp.events.XmppConnectionDeactivatedFromServerEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import eventbus.EventBus;

/**
 * The SDK's side of logging in: connects the session to the server that the settings name, sends
 * "login" and reports the state. A session lost after a successful login is retried in the
 * background until it is back, the user logs out or the server refuses the login. The app's
 * login service drives it and learns the outcome through {@link LoginStateListener}.
 */
public class SdkLoginService {

    /** The server's reasons, and the SDK's own when the server could not be reached. */
    public static final String REASON_WRONG_DATA = "WrongData";
    public static final String REASON_DEACTIVATED = "Deactivated";
    public static final String REASON_NO_CONNECTION = "NoConnection";

    private static final String TAG = SdkLoginService.class.getSimpleName();
    private static final long LOGIN_TIMEOUT_MS = 10000;
    private static final long FIRST_RETRY_DELAY_MS = 2000;
    private static final long MAX_RETRY_DELAY_MS = 30000;

    /**
     * Told of every state change, on the main thread. The reason is one of the REASON_ values
     * for Failed, REASON_DEACTIVATED for a LoggedOut that the server caused, otherwise null.
     */
    public interface LoginStateListener {
        void onLoginStateChanged(LoginState state, String reason);
    }

    /**
     * The SDK's part of a login. onLoggedIn runs on the session's reader thread before the
     * messages the server pushes after the login are handled.
     */
    public interface SessionCallbacks {
        void onLoggedIn(JSONObject account);

        void onLoggedOut();

        void onLoginStateChanged(LoginState state);
    }

    private static final class Attempt {
        final int requestId;
        final JSONObject credentials;
        final CountDownLatch done = new CountDownLatch(1);
        volatile JSONObject result;

        Attempt(int requestId, JSONObject credentials) {
            this.requestId = requestId;
            this.credentials = credentials;
        }
    }

    private final ServerSession session;
    private final PelbeRenSdk sdk;
    private final SessionCallbacks callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sdk-login");
        thread.setDaemon(true);
        return thread;
    });
    // Negative ids: the session's own request ids are positive, so the reply reaches the
    // "loginResult" handler on the reader thread instead of a waiting request.
    private final AtomicInteger nextRequestId = new AtomicInteger(-1);

    private volatile LoginState loginState = LoginState.LoggedOut;
    private volatile String loginFailureReason;
    private volatile LoginStateListener loginStateListener;
    private volatile String pushToken;

    // Guarded by this. credentials is null while no login is wanted.
    private JSONObject credentials;
    private Attempt attempt;
    private ScheduledFuture<?> retry;
    private long retryDelayMs = FIRST_RETRY_DELAY_MS;

    public SdkLoginService(ServerSession session, PelbeRenSdk sdk, SessionCallbacks callbacks) {
        this.session = session;
        this.sdk = sdk;
        this.callbacks = callbacks;
        session.on("loginResult", this::onLoginResult);
        session.on("deactivated", message -> onDeactivated());
        session.addClosedListener(this::onSessionClosed);
    }

    public LoginState getLoginState() {
        return loginState;
    }

    public String getLoginFailureReason() {
        return loginFailureReason;
    }

    public LoginType getLoginType() {
        return sdk.getSettings().getLoginType();
    }

    public void setLoginStateListener(LoginStateListener listener) {
        loginStateListener = listener;
    }

    /** The server has no push registration; the token is kept. */
    public void registerPushToken(String token) {
        pushToken = token;
    }

    /** Logs in on a background thread; the outcome comes as a state change. */
    public void login(String username, String password) {
        JSONObject fields = new JSONObject();
        put(fields, "username", username);
        put(fields, "password", password);
        start(fields);
    }

    public void loginWithAccessToken(String accessToken) {
        JSONObject fields = new JSONObject();
        put(fields, "accessToken", accessToken);
        start(fields);
    }

    /** The user leaves: the services forget the user and the session is closed. */
    public void logout(boolean sendToNetwork) {
        synchronized (this) {
            forget();
            setState(LoginState.LoggedOut, null);
        }
        callbacks.onLoggedOut();
        executor.execute(() -> {
            if (sendToNetwork && session.isConnected()) {
                JSONObject message = new JSONObject();
                put(message, "type", "logout");
                session.send(message);
            }
            session.close();
        });
    }

    /** Closes the session without logging the user out of the services (the SDK is stopping). */
    public void stop() {
        synchronized (this) {
            forget();
            setState(LoginState.LoggedOut, null);
        }
        executor.execute(session::close);
    }

    /** The device is back online: a login waiting for its next retry is tried now. */
    public synchronized void onNetworkAvailable() {
        if (loginState != LoginState.TryingInBackground || credentials == null || attempt != null) {
            return;
        }
        cancelRetry();
        retryDelayMs = FIRST_RETRY_DELAY_MS;
        JSONObject fields = credentials;
        retry = executor.schedule(() -> attempt(fields, true), 0, TimeUnit.MILLISECONDS);
    }

    private synchronized void start(JSONObject fields) {
        forget();
        credentials = fields;
        retryDelayMs = FIRST_RETRY_DELAY_MS;
        setState(LoginState.InProgress, null);
        executor.execute(() -> attempt(fields, false));
    }

    /** Runs on the login thread. A background attempt keeps retrying while the server is out of reach. */
    private void attempt(JSONObject fields, boolean background) {
        synchronized (this) {
            if (fields != credentials || (background && loginState != LoginState.TryingInBackground)) {
                return;
            }
        }
        SettingsModel settings = sdk.getSettings();
        String host = settings.getWssDomain();
        int port;
        try {
            port = Integer.parseInt(settings.getWssPort().trim());
        } catch (NumberFormatException | NullPointerException e) {
            port = -1;
        }
        if (TextUtils.isEmpty(host) || port <= 0) {
            Logger.error(TAG, "no server address in the settings");
            failed(fields, REASON_NO_CONNECTION, background);
            return;
        }
        try {
            session.connect(host, port);
        } catch (IOException e) {
            Logger.warn(TAG, "server not reached: " + e.getMessage());
            failed(fields, REASON_NO_CONNECTION, background);
            return;
        }

        Attempt current = new Attempt(nextRequestId.getAndDecrement(), fields);
        synchronized (this) {
            if (fields != credentials) {
                return;
            }
            attempt = current;
        }
        JSONObject message = new JSONObject();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(message, key, fields.opt(key));
        }
        put(message, "type", "login");
        put(message, "requestId", current.requestId);
        if (session.send(message)) {
            try {
                current.done.await(LOGIN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            if (attempt == current) {
                attempt = null;
            }
        }
        JSONObject result = current.result;
        if (result != null && result.optBoolean("ok")) {
            return;
        }
        String reason = result == null ? REASON_NO_CONNECTION : result.optString("reason", REASON_WRONG_DATA);
        failed(fields, reason, background);
    }

    private void failed(JSONObject fields, String reason, boolean background) {
        synchronized (this) {
            if (fields != credentials) {
                return;
            }
            session.close();
            if (background && REASON_NO_CONNECTION.equals(reason)) {
                scheduleRetry();
                return;
            }
            credentials = null;
            setState(LoginState.Failed, reason);
        }
    }

    /** Reader thread: the services are logged in before the server's pushes that follow. */
    private void onLoginResult(JSONObject message) {
        Attempt current;
        synchronized (this) {
            current = attempt;
            if (current == null || message.optInt("requestId", 0) != current.requestId
                    || current.credentials != credentials) {
                return;
            }
        }
        if (message.optBoolean("ok")) {
            JSONObject account = message.optJSONObject("account");
            callbacks.onLoggedIn(account != null ? account : new JSONObject());
            synchronized (this) {
                if (current.credentials == credentials) {
                    retryDelayMs = FIRST_RETRY_DELAY_MS;
                    setState(LoginState.Success, null);
                }
            }
        }
        current.result = message;
        current.done.countDown();
    }

    /** Reader thread: the server turned the user's session off. */
    private void onDeactivated() {
        synchronized (this) {
            forget();
            setState(LoginState.LoggedOut, REASON_DEACTIVATED);
        }
        callbacks.onLoggedOut();
        EventBus.getInstance(EventBusType.GENERAL).post(new XmppConnectionDeactivatedFromServerEvent());
        session.close();
    }

    private void onSessionClosed() {
        if (session.isConnected()) {
            // a replaced connection ended while the new one was being opened
            return;
        }
        synchronized (this) {
            if (attempt != null) {
                attempt.done.countDown();
                return;
            }
            if (loginState == LoginState.Success && credentials != null) {
                Logger.warn(TAG, "session lost, logging in again in the background");
                scheduleRetry();
            }
        }
    }

    /** Drops the wanted login, a pending retry and an attempt in flight; the caller holds the lock. */
    private void forget() {
        credentials = null;
        cancelRetry();
        Attempt current = attempt;
        attempt = null;
        if (current != null) {
            current.done.countDown();
        }
    }

    private void scheduleRetry() {
        cancelRetry();
        JSONObject fields = credentials;
        long delay = retryDelayMs;
        retryDelayMs = Math.min(retryDelayMs * 2, MAX_RETRY_DELAY_MS);
        if (loginState != LoginState.TryingInBackground) {
            setState(LoginState.TryingInBackground, null);
        }
        retry = executor.schedule(() -> attempt(fields, true), delay, TimeUnit.MILLISECONDS);
    }

    private void cancelRetry() {
        if (retry != null) {
            retry.cancel(false);
            retry = null;
        }
    }

    private void setState(LoginState state, String reason) {
        loginState = state;
        loginFailureReason = reason;
        callbacks.onLoginStateChanged(state);
        mainHandler.post(() -> {
            LoginStateListener listener = loginStateListener;
            if (listener != null) {
                listener.onLoginStateChanged(state, reason);
            }
        });
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.error(TAG, "bad value for " + key, e);
        }
    }
}
