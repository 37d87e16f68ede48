/*
 * Runs the app under Robolectric against an in-process operator server, with a new server and host
 * for each test. The tests tap views by id or visible text and wait on conditions over the top
 * activity, found views, posted notifications or intents sent outside the app. They cover the
 * legal pages reached from login and from the main screen's location question, the two update
 * prompts reached from their notifications, the sub display screen opened and closed by key
 * broadcasts, and exit from the account page. The notification helpers read what the app posted
 * through Robolectric's shadow NotificationManager, and fire a notification's content intent as a
 * tap in the shade would.
 */
package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.service.iTalkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pages that the login and main screens link to, the sub display's screen and the app's exit. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh server with
     * nothing left over from another test.
     */
    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void start() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
    }

    @After
    public void stop() {
        // Teardown runs in the reverse order of setup: the host, built on the server, is shut down
        // before the server stops.
        host.shutDown();
        server.stop();
    }

    @Test
    public void theTermsAndPrivacyPolicyOpenFromTheLoginAndTheLocationQuestion() {
        host.launch();
        host.tap("buttonAllow");
        host.await("the phone number screen", () -> host.find("editTextPhoneNumber") != null);
        host.tapLink("Terms of Use");
        host.await("the terms", () -> host.current() instanceof LegalAspectsActivity_);
        // Back returns to the phone number screen each time, so the login that follows types into
        // its fields.
        host.back();
        host.tapLink("Privacy Policy");
        host.await("the privacy policy", () -> host.current() instanceof PrivacyPolicySettingsActivity_);
        host.back();

        host.type("editTextCountyZipCode", "972");
        host.type("editTextPhoneNumber", "0501234567");
        host.tap("buttonNext");
        host.await("the code screen", () -> host.find("editTextPassword") != null);
        // The code is read back from the server for this number, so the test follows whatever code
        // the server issued.
        host.type("editTextPassword", server.lastCodeFor("0501234567"));
        // After login the main screen puts its location question in front, and that question
        // carries its own privacy policy link.
        host.await("the location question on the main screen", () -> host.current() instanceof StartActivity_ && host.find("buttonOK") != null);
        host.tapLink("Privacy Policy");
        host.await("the privacy policy", () -> host.current() instanceof PrivacyPolicySettingsActivity_);
    }

    @Test
    public void aUserBelowTheMandatoryVersionIsToldToUpdateAndMayPutItOffOnce() throws Exception {
        // In these tests the first argument sets the version that must be met and the second the
        // one that is offered; here the app is expected to post "Update required".
        server.setMinimalVersions("2.0", null);
        host.launchLoggedIn(server, "0501234567");
        host.await("the update notification", () -> notification("Update required") != null);
        openFromTheShade(notification("Update required"));
        host.await("the mandatory update", () -> host.find("buttonGiveMeFiveMinutes") != null);
        host.tap("buttonUpdateVersion");
        // The update button leaves the app; the intent it sent outward opens the store's details
        // page for the app's package.
        assertEquals("market://details?id=com.vellerex.italk", host.outside().getDataString());
        host.tap("buttonGiveMeFiveMinutes");
        assertNull(host.find("buttonGiveMeFiveMinutes"));
        assertTrue(host.service(iTalkService.class).getUserDelayedMandatoryUpdate());
    }

    @Test
    public void aUserBelowTheRecommendedVersionIsOfferedTheUpdate() throws Exception {
        // With 0.9 and 1.0.1 only "Update available" is expected, and its prompt offers a later
        // reminder in place of a five-minute delay.
        server.setMinimalVersions("0.9", "1.0.1");
        host.launchLoggedIn(server, "0501234567");
        host.await("the update notification", () -> notification("Update available") != null);
        openFromTheShade(notification("Update available"));
        host.await("the recommended update", () -> host.find("buttonRemindLater") != null);
        host.tap("buttonUpdateVersion");
        assertEquals("market://details?id=com.vellerex.italk", host.outside().getDataString());
        host.tap("buttonRemindLater");
        assertNull(host.find("buttonRemindLater"));
    }

    /**
     * The notification, tapped in the notification shade, opens the main screen afresh. That asks
     * about location over the others while it has no answer yet: the user allows, then declines "all the time".
     */
    private void openFromTheShade(Notification notification) throws Exception {
        // Kept so the wait below can tell a newly started main screen from the one already on top.
        Activity before = host.current();
        notification.contentIntent.send();
        host.await("the main screen afresh", () -> host.current() instanceof StartActivity_ && host.current() != before);
        if (host.find("buttonOK") != null) {
            host.tap("buttonOK");
            host.tap("buttonNoThanks");
        }
    }

    private Notification notification(String title) {
        // Takes the first posted notification whose title extra equals the given title, or null
        // while none is posted, so the call can sit inside a wait.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications().stream()
                .filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().orElse(null);
    }

    @Test
    public void thePttKeyOfAPhoneWithASubDisplayOpensItsScreenAndItsBackKeyClosesIt() {
        host.launch();
        Activity before = host.current();
        // The PTT key broadcast opens the sub display's screen over the activity kept in before.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.action.START_PTT"));
        host.await("the sub display's screen", () -> host.current() instanceof SublcdActivity_);
        // this phone has no sub display service: the forward key changes the group and draws nothing
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.action.KEYCODE_FORWARD_NEW").putExtra("pkgname", "com.vellerex.italk"));
        host.await("the sub display's screen still", () -> host.current() instanceof SublcdActivity_);
        // The back key broadcast names the app's package in pkgname; closing the sub display's
        // screen brings back the same activity instance as before.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.action.KEYCODE_BACK").putExtra("pkgname", "com.vellerex.italk"));
        host.await("the screen before", () -> host.current() == before);
    }

    @Test
    public void exitFromTheAccountPageEndsTheApp() {
        host.launchLoggedIn(server, "0501234567");
        host.tap("imageViewOpenSettings");
        host.tap("relativeLayoutExit");
        // A null current activity means no screen of the app is left after exit.
        host.await("no screen of the app", () -> host.current() == null);
    }
}
