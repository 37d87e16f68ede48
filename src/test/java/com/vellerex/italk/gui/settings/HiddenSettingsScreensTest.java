/*
 * Robolectric tests for the hidden settings reached from the settings screen. Each test launches
 * the app logged in and opens settings in its setup. enterPassword first idles the main looper for
 * a second, taps the user's picture seven times and submits a password. The tests check that a
 * wrong password reveals neither hidden part. The technician password leads to technician settings
 * whose reply mode reaches the VoIP service's settings, and the settings password opens the
 * settings activity and its Network page.
 */
package com.vellerex.italk.gui.settings;

import android.view.View;

import com.pelberen.sdk.models.ReplyMode;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.SettingsActivity_;
import com.vellerex.italk.gui.activities.StartActivity_;
import com.vellerex.italk.gui.activities.TechnicianSettingsActivity_;
import com.vellerex.italk.service.iTalkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hidden settings open behind their passwords, from seven taps on the user's picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen, so that every entry of a settings page shows
public class HiddenSettingsScreensTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void start() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
        host.launchLoggedIn(server, "0501234567");
        // Every test starts on the settings screen, where the picture that takes the seven taps is
        // shown.
        host.tap("imageViewOpenSettings");
    }

    @After
    public void stop() {
        host.shutDown();
        server.stop();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheTechnicianPasswordOpensSettingsThatTheAppUses() {
        enterPassword("0000");
        // Both hidden parts stay not visible after a wrong password, whether gone or invisible.
        assertNotEquals(View.VISIBLE, host.current().findViewById(R.id.relativeLayoutTechnicianSettingsPart).getVisibility());
        assertNotEquals(View.VISIBLE, host.current().findViewById(R.id.relativeLayoutAppSettingsPart).getVisibility());
        assertNull(host.describe(), host.find("Technician settings"));

        // Read from the string resources, so the test follows whatever password the build defines.
        enterPassword(RuntimeEnvironment.getApplication().getString(R.string.technician_settings_password));
        host.tap("Technician settings");
        host.await("the technician settings", () -> host.current() instanceof TechnicianSettingsActivity_);
        host.tap("Reply mode");
        host.tap("Selected contact");
        host.await("the new reply mode shown", () -> host.find("Selected contact") != null);
        host.back();
        host.await("the account screen", () -> host.current() instanceof StartActivity_);
        // Checks the service's own settings rather than the screen, so the choice must have been
        // passed on beyond the UI.
        assertEquals(ReplyMode.SELECTED_CONTACT, host.service(iTalkService.class).getVoipService().getSettings().getReplyMode());
    }

    @Test
    public void theSettingsPasswordOpensTheSettingsAndTheirPages() {
        enterPassword(RuntimeEnvironment.getApplication().getString(R.string.settings_password));
        host.tap("relativeLayoutAppSettingsPart");
        host.await("the settings", () -> host.current() instanceof SettingsActivity_ && host.find("Network") != null);
        host.tap("Network");
        // Opening Network must leave exactly two back stack entries on the settings activity's
        // fragment manager.
        assertTrue(host.describe(), ((androidx.fragment.app.FragmentActivity) host.current()).getSupportFragmentManager().getBackStackEntryCount() == 2);
    }

    private void enterPassword(String password) {
        // a new run of taps, after the last run's span
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Exactly seven taps in one run open the password prompt.
        host.taps(7, "imageViewContact");
        host.type("TextViewPassword", password);
        host.tap("OK");
    }
}
