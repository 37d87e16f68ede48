/*
 * Drives first-time login from host.launch() with no user logged in. The path runs through the
 * permission screen, the phone number screen with its country field and country list, and the code
 * screen. The code is taken from server.lastCodeFor, so each test submits the number before asking
 * for it. Every step waits on the current activity class or on a view, so a screen that never
 * comes fails the wait.
 */
package com.vellerex.italk.gui.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user goes from the launcher through the phone number and the code to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NewUserLoginScreensTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void startTheApp() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
        host.launch();
    }

    @After
    public void stop() {
        host.shutDown();
        server.stop();
    }

    @Test
    public void aNewUserLogsInWithTheCodeTheServerSent() {
        // Allowing the permissions must lead to OtpActivity_ with its Next button present.
        host.tap("buttonAllow");
        host.await("the phone number screen", () -> host.current() instanceof OtpActivity_ && host.find("buttonNext") != null);

        // "050" is too short, so the localized invalid-number message must appear; OK dismisses
        // it, and the wait for no dialog ensures the screen is free again before retyping.
        host.type("editTextPhoneNumber", "050");
        host.tap("buttonNext");
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.invalid_phone_number);
        host.await("the message for a short number", () -> host.find(invalid) != null);
        host.tap("OK");
        host.await("the connecting dialog gone", () -> host.dialog() == null);

        // The country code and the local number go into separate fields.
        host.type("editTextCountyZipCode", "972");
        host.type("editTextPhoneNumber", "0501234567");
        host.tap("buttonNext");
        host.await("the code screen", () -> host.find("editTextPassword") != null);

        // Typing the code alone must reach StartActivity_, with no button tapped.
        host.type("editTextPassword", server.lastCodeFor("0501234567"));
        host.await("the main screen", () -> host.current() instanceof StartActivity_);
        assertTrue(host.current().findViewById(R.id.pttButton) != null);
    }

    @Test
    public void theWholeCountryListShowsAgainWhenASearchIsLeft() {
        host.tap("buttonAllow");
        host.await("the phone number screen", () -> host.current() instanceof OtpActivity_ && host.find("buttonNext") != null);
        host.tap("textViewCountry");
        // Requiring more than one country guards against a list that has not filled yet, before
        // its full count is saved.
        host.await("the countries", () -> host.current() instanceof PhoneCodesActivity_ && countries() > 1);
        int all = countries();

        host.tap("imageViewSearchButton");
        host.type("editTextSearch", "IL");
        // Searching "IL" must narrow the list to exactly one entry.
        host.await("the search's country", () -> countries() == 1);
        host.tap("imageViewBackButton");
        // Leaving the search with the back button must restore the count saved earlier, not keep
        // the filtered list.
        host.await("every country again", () -> countries() == all);
    }

    /**
     * Returns the adapter's item count, which counts every entry and not only the rows on screen.
     */
    private int countries() {
        return ((RecyclerView) host.find("recyclerView")).getAdapter().getItemCount();
    }

    @Test
    public void aCodeRetypedAfterADeletedDigitIsSentWithTheLoginButton() {
        host.tap("buttonAllow");
        host.await("the phone number screen", () -> host.current() instanceof OtpActivity_ && host.find("buttonNext") != null);
        host.type("editTextCountyZipCode", "972");
        host.type("editTextPhoneNumber", "0501234567");
        host.tap("buttonNext");
        host.await("the code screen", () -> host.find("editTextPassword") != null);

        // the code is typed while the phone has no network, and typed again once it has
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after the offline attempt.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String code = server.lastCodeFor("0501234567");
        host.type("editTextPassword", code);
        // OK dismisses what the offline attempt showed before the network is restored.
        host.tap("OK");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Five characters are typed and then the whole code again, so the code changes after a
        // deletion. This time the login button has to send it.
        host.type("editTextPassword", code.substring(0, 5));
        host.type("editTextPassword", code);
        host.tap("buttonLogin");
        host.await("the main screen", () -> host.current() instanceof StartActivity_);
    }
}
