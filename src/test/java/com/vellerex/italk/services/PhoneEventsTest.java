/*
 * Robolectric tests of events the system delivers to the app. A phone restart or a push message
 * brings the service back and logged in only when a user was logged in. Notification actions
 * broadcast to NotificationReceiver raise and cancel the emergency presence. The call-screening
 * service rejects a ringing call only while PTT is active and the reject setting is on. Each test
 * starts its own server, and most launch the app logged in themselves.
 */
package com.vellerex.italk.services;

import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import androidx.preference.PreferenceManager;

import com.pelberen.sdk.models.PttState;
import com.google.firebase.messaging.RemoteMessage;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.MyFirebaseMessagingService;
import com.vellerex.italk.gui.activities.TalkActivity_;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.service.iTalkService;
import com.vellerex.italk.service.models.LoginState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowCallScreeningService;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the phone's system tells the app: the phone started, a push message, a phone call comes in, a notification's action. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void start() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
    }

    @After
    public void stop() {
        host.shutDown();
        server.stop();
    }

    @Test
    public void thePhoneStartingStartsTheServiceOnlyForALoggedInUser() {
        host.restartPhone();
        // With no user logged in yet, the restart leaves the service unstarted.
        assertNull(host.service(iTalkService.class));

        host.launchLoggedIn(server, "0501234567");
        host.restartPhone();
        host.await("the service logged in again", () -> host.service(iTalkService.class) != null
                && host.service(iTalkService.class).getLoginService().getLoginState() == LoginState.LoginSuccess);
    }

    @Test
    public void aPushMessageStartsTheServiceForALoggedInUser() {
        host.launchLoggedIn(server, "0501234567");
        // The new process has no running service, which the assertion below confirms before the
        // push arrives.
        host.restartProcess();
        assertNull(host.service(iTalkService.class));

        // The messaging service is built and created by Robolectric and handed a message with no
        // data.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("push@fcm.googleapis.com").build());
        host.await("the service logged in again", () -> host.service(iTalkService.class) != null
                && host.service(iTalkService.class).getLoginService().getLoginState() == LoginState.LoginSuccess);
    }

    @Test
    public void theNotificationsActionsRaiseAndCancelTheEmergency() {
        host.launchLoggedIn(server, "0501234567");
        // The app is sent home so the actions arrive while no app screen is in front.
        host.home();
        iTalkService service = host.service(iTalkService.class);
        notificationAction("com.vellerex.italk.emergency_now");
        host.await("the emergency", () -> service.getLastPresence().isEmergency());
        notificationAction("com.vellerex.italk.cancel_emergency");
        host.await("the emergency cancelled", () -> !service.getLastPresence().isEmergency());
    }

    /** The user taps a notification's action: the system sends it to the app's receiver. */
    private static void notificationAction(String action) {
        // Explicit class, so the broadcast goes to NotificationReceiver alone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).setClass(RuntimeEnvironment.getApplication(), NotificationReceiver.class));
    }

    /** The system asks the call-screening service about a ringing call; what it answered (a call not disallowed rings), or null. */
    private static CallScreeningService.CallResponse screen(BlockCallScreeningService screening) {
        // The shadow's last response is read after the call, so it must belong to this call; the
        // identity filter keeps a response left from an earlier screen call from being returned,
        // and null means none was given for this one.
        Call.Details call = CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:0529876543")).build();
        ShadowCallScreeningService shadow = Shadow.extract(screening);
        screening.onScreenCall(call);
        return shadow.getLastRespondToCallInput().filter(input -> input.getCallDetails() == call)
                .map(ShadowCallScreeningService.RespondToCallInput::getCallResponse).orElse(null);
    }

    @Test
    public void aPhoneCallIsRejectedWhileTheUserTalksOnlyWhenTheSettingSaysSo() {
        host.launchLoggedIn(server, "0501234567");
        TalkActivity_.intent(RuntimeEnvironment.getApplication()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).contactId("u2").start();
        host.await("the talk screen", () -> host.find("pttButton") != null);
        BlockCallScreeningService screening = Robolectric.buildService(BlockCallScreeningService.class).create().get();

        host.press("pttButton");
        host.await("the floor", () -> ((PttButton) host.find("pttButton")).getPttState() == PttState.Active);
        // With the reject setting at its default, the call is not disallowed even during active
        // PTT.
        assertFalse(screen(screening).getDisallowCall());

        // commit writes synchronously, so the next screen call already sees the setting.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_rejectCellularWhenPttActive", true).commit();
        CallScreeningService.CallResponse response = screen(screening);
        // Rejected and disallowed, yet still written to the call log.
        assertTrue(response.getRejectCall() && response.getDisallowCall() && !response.getSkipCallLog());

        host.release("pttButton");
        // Once the floor is released, the same setting no longer blocks calls.
        host.await("the floor released", () -> ((PttButton) host.find("pttButton")).getPttState() == PttState.None);
        assertFalse(screen(screening).getDisallowCall());
    }
}
