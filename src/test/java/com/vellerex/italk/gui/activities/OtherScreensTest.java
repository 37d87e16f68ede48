package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.content.Intent;

import com.vellerex.italk.AndroidHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import operatorserver.OperatorServer;

/** The pages that the login and main screens link to, the sub display's screen and the app's exit. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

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
    public void theTermsAndPrivacyPolicyOpenFromTheLoginAndTheLocationQuestion() {
        host.launch();
        host.tap("buttonAllow");
        host.await("the phone number screen", () -> host.find("editTextPhoneNumber") != null);
        host.tapLink("Terms of Use");
        host.await("the terms", () -> host.current() instanceof LegalAspectsActivity_);
        host.back();
        host.tapLink("Privacy Policy");
        host.await("the privacy policy", () -> host.current() instanceof PrivacyPolicySettingsActivity_);
        host.back();

        host.type("editTextCountyZipCode", "972");
        host.type("editTextPhoneNumber", "0501234567");
        host.tap("buttonNext");
        host.await("the code screen", () -> host.find("editTextPassword") != null);
        host.type("editTextPassword", server.lastCodeFor("0501234567"));
        host.await("the location question on the main screen", () -> host.current() instanceof StartActivity_ && host.find("buttonOK") != null);
        host.tapLink("Privacy Policy");
        host.await("the privacy policy", () -> host.current() instanceof PrivacyPolicySettingsActivity_);
    }

    @Test
    public void thePttKeyOfAPhoneWithASubDisplayOpensItsScreenAndItsBackKeyClosesIt() {
        host.launch();
        Activity before = host.current();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.action.START_PTT"));
        host.await("the sub display's screen", () -> host.current() instanceof SublcdActivity_);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.action.KEYCODE_BACK").putExtra("pkgname", "com.vellerex.italk"));
        host.await("the screen before", () -> host.current() == before);
    }

    @Test
    public void exitFromTheAccountPageEndsTheApp() {
        host.launchLoggedIn(server, "0501234567");
        host.tap("imageViewOpenSettings");
        host.tap("relativeLayoutExit");
        host.await("no screen of the app", () -> host.current() == null);
    }
}
