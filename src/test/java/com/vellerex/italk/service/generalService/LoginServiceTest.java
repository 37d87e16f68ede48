package com.vellerex.italk.service.generalService;

import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.PelbeRenSdk_;
import com.vellerex.italk.R;
import com.vellerex.italk.service.generalService.events.LoginStateChangeEvent;
import com.vellerex.italk.service.models.AppSettings;
import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user logs in with a phone number and the one-time code, set up in the order the service starts. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private static final String PHONE = "0501234567";

    public static class Recorder {
        final List<LoginStateChangeEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(LoginStateChangeEvent event) {
            events.add(event);
        }
    }

    private OperatorServer server;
    private final Recorder recorder = new Recorder();
    private LoginService loginService;

    @Before
    public void startAsTheServiceDoes() throws Exception {
        server = new OperatorServer();
        server.start(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_pref_wss_domain), "127.0.0.1")
                .putString(app.getString(R.string.key_pref_wss_port), String.valueOf(server.getSessionPort()))
                .putString(app.getString(R.string.key_pref_request_otp_url), server.httpUrl("/otp/request"))
                .putString(app.getString(R.string.key_pref_request_user_token_url), server.httpUrl("/otp/token"))
                .putString(app.getString(R.string.key_pref_request_access_token_url), server.httpUrl("/otp/access"))
                .commit();
        ServiceEventBusProvider.get().register(recorder);
        AppSettings settings = SettingsService_.getInstance_(app).initialize(new SettingsService.SettingsChangedListener() {
            @Override
            public void onSettingsChange(AppSettings newSettings, AppSettings oldSettings) {
            }

            @Override
            public void onVersionUpgrade(int previousVersion, int currentVersion) {
            }
        });
        PelbeRenSdk.ISdkEventsListener ignoring = (PelbeRenSdk.ISdkEventsListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PelbeRenSdk.ISdkEventsListener.class}, (proxy, method, args) -> null);
        PelbeRenSdk_.getInstance_(app).initialize(app, settings, ignoring);
        loginService = LoginService_.getInstance_(app);
        loginService.initialize(settings);
    }

    @After
    public void stop() {
        ServiceEventBusProvider.get().stopEventBus();
        PelbeRenSdk_.getInstance_(RuntimeEnvironment.getApplication()).stop();
        server.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    private LoginStateChangeEvent awaitEvent(LoginState state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (LoginStateChangeEvent event : recorder.events) {
                if (event.loginState == state) {
                    recorder.events.clear();
                    return event;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + state + " in " + recorder.events);
    }

    @Test
    public void aWrongCodeFailsAndTheCodeTheServerSentLogsIn() throws Exception {
        loginService.requestOtp(PHONE);
        awaitEvent(LoginState.OtpRequestSuccess);
        String code = server.lastCodeFor(PHONE);

        loginService.login(PHONE, code.equals("000000") ? "111111" : "000000");
        assertEquals(LoginReason.InvalidVerificationCode, awaitEvent(LoginState.Failed).loginReason);

        loginService.login(PHONE, code);
        awaitEvent(LoginState.LoginSuccess);
        assertTrue(PelbeRenSdk_.getInstance_(RuntimeEnvironment.getApplication()).getLoginService().getLoginState()
                == com.pelberen.sdk.models.LoginState.Success);
    }
}
