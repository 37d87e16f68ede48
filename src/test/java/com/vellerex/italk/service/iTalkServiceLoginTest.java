/*
 * Robolectric tests of the app's service around login and first-start settings. A Screens
 * subscriber on the default EventBus records every login state event. awaitState waits for a given
 * state, returns its first event and clears the record, so each later wait sees only newer events.
 * The login test asks the server for a one-time code, reads it back from the server, and checks
 * that a different code fails with InvalidVerificationCode while the real one succeeds. The second
 * test clears the preferences, restarts the process and checks the stored migration version and a
 * speaker level.
 */
package com.vellerex.italk.service;

import androidx.preference.PreferenceManager;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.gui.events.UIOnLoginStateChangeEvent;
import com.vellerex.italk.gui.managers.LoginManager;
import com.vellerex.italk.gui.managers.LoginManager_;
import com.vellerex.italk.service.generalService.SettingsService;
import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The service that the app starts logs a new user in with the phone number and the one-time code. */
@RunWith(RobolectricTestRunner.class)
public class iTalkServiceLoginTest {

    /**
     * The number in international form that the app sends; the server's code is looked up by the
     * local form in the test.
     */
    private static final String PHONE = "+972501234567";

    public static class Screens {
        /**
         * A copy-on-write list, so awaitState's streams can iterate while the bus adds events.
         */
        final List<UIOnLoginStateChangeEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(UIOnLoginStateChangeEvent event) {
            events.add(event);
        }
    }

    private final OperatorServer server = new OperatorServer();
    private final Screens screens = new Screens();
    private AndroidHost host;

    @Before
    public void startTheApp() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
        // Registered before launch, so login state events posted while the app starts are recorded
        // too.
        EventBus.getDefault().register(screens);
        host.launch();
    }

    @After
    public void stop() {
        // The default bus is a static singleton, so the subscriber is removed to keep it from
        // outliving the test.
        EventBus.getDefault().unregister(screens);
        host.shutDown();
        server.stop();
    }

    private UIOnLoginStateChangeEvent awaitState(LoginState state) {
        // Waits for any recorded event with the state, then takes the first one in arrival order.
        host.await("login state " + state, () -> screens.events.stream().anyMatch(e -> e.getState() == state));
        UIOnLoginStateChangeEvent event = screens.events.stream().filter(e -> e.getState() == state).findFirst().get();
        // Clears events of every state, so a later awaitState cannot match an event from before
        // this point.
        screens.events.clear();
        return event;
    }

    @Test
    public void aWrongCodeFailsAndTheCodeTheServerSentLogsIn() {
        host.await("the service", () -> host.service(iTalkService.class) != null);
        LoginManager loginManager = LoginManager_.getInstance_(RuntimeEnvironment.getApplication());
        host.await("a new user's state", () -> loginManager.getLoginState() == LoginState.LoggedOut);

        loginManager.requestOtp(PHONE);
        awaitState(LoginState.OtpRequestSuccess);
        String code = server.lastCodeFor("0501234567");
        assertNotNull(code);

        // Always differs from the real code: if the server sent 000000 the test sends 111111,
        // otherwise it sends 000000.
        loginManager.login(PHONE, code.equals("000000") ? "111111" : "000000");
        assertEquals(LoginReason.InvalidVerificationCode, awaitState(LoginState.Failed).getReason());

        loginManager.login(PHONE, code);
        awaitState(LoginState.LoginSuccess);
        assertEquals(LoginState.LoginSuccess, loginManager.getLoginState());
    }

    @Test
    public void theFirstStartMigratesTheSettingsOnceAndAVolumeLevelReadsBack() {
        host.await("the service", () -> host.service(iTalkService.class) != null);
        // the settings as a first start finds them
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // The new process and launch start the service on the cleared preferences, as on a first
        // start.
        host.restartProcess();
        host.launch();
        host.await("the service's settings", () -> host.service(iTalkService.class) != null
                && host.service(iTalkService.class).getSettingsService().getAppSettings() != null);
        // The migration stores version code 1; the 0 default would mean it never wrote the key.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("lastVersionCode", 0));

        SettingsService settings = host.service(iTalkService.class).getSettingsService();
        // Set as the integer 3 and read back as the float 3.0.
        settings.setSpeakerLevel(3);
        assertEquals(3f, settings.getSpeakerLevel(), 0f);
    }
}
