/*
 * Drives the main screen of the logged-in user against a fresh OperatorServer. It covers tab
 * switching, push-to-talk on a contact, pinning and muting, search, the account page and its
 * sub-pages, and incoming chat messages while the app is in the foreground and in the background.
 * Most checks go through shows(), which only asks AndroidHost whether a name resolves to a view.
 * Other checks read state directly from the bound iTalkService, the PttButton or
 * AppCompatDelegate. Messages are sent from the server side with chatFrom, so notifications arrive
 * the way the app receives any message.
 */
package com.vellerex.italk.gui.activities;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.service.iTalkService;
import com.pelberen.sdk.models.PttState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Dana, logged in, on the main screen: its tabs, the PTT button, pinning and muting, search and her account. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void logIn() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
        host.launchLoggedIn(server, "0501234567");
    }

    @After
    public void stop() {
        host.shutDown();
        server.stop();
    }

    /**
     * True when host.find resolves the name to a view; the tests pass both displayed texts and
     * view id names to it.
     */
    private boolean shows(String text) {
        return host.find(text) != null;
    }

    @Test
    public void eachTabShowsTheServersContacts() {
        // Both a group and a user must appear, so the wait passes only after the server's contacts
        // have loaded.
        host.await("the home tab's contacts", () -> shows("Field Team") && shows("Avi Cohen"));

        // Each tab tap is followed by a wait for content that only that tab shows, so a tap that
        // fails to switch tabs times out instead of passing.
        host.tap("AddressBookFragment");
        host.tap("Groups");
        host.await("the groups", () -> shows("Dispatch") && shows("Field Team"));
        host.tap("Users");
        host.await("the users", () -> shows("Noa Mizrahi"));
        host.tap("Devices");
        host.await("the camera", () -> shows("Gate Camera"));

        host.tap("CallLogListFragment");
        host.await("the empty recents", () -> shows("No recent calls"));

        host.tap("MapFragment");
        // The map tab is recognised by its map view's id, since it shows no contact text.
        host.await("the map", () -> shows("mapViewMapBox"));
        host.tap("PttHomeFragment");
        host.await("the home tab again", () -> shows("pttButton"));
    }

    @Test
    public void pttOnAContactTakesAndReleasesTheFloorAndLandsInTheRecents() {
        host.await("Avi on the home tab", () -> shows("Avi Cohen"));
        host.tap("Avi Cohen");
        // The button is taken once and its state is polled directly, so the waits check PttState
        // itself and not only the prompt text.
        PttButton ptt = (PttButton) host.find("pttButton");

        host.press("pttButton");
        // Taking the floor needs both the Active state and the talking prompt; releasing needs
        // None and the prompt gone.
        host.await("the floor taken", () -> ptt.getPttState() == PttState.Active && shows("You are talking to"));
        host.release("pttButton");
        host.await("the floor released", () -> ptt.getPttState() == PttState.None && !shows("You are talking to"));
        // a failure's message stays a while before the prompt comes back
        String failed = RuntimeEnvironment.getApplication().getString(R.string.ptt_failed);
        // The failure is injected straight into ServiceConnectionManager_ for u2, with no server
        // involved.
        ServiceConnectionManager_.getInstance_(RuntimeEnvironment.getApplication()).onContactPttStateChanged("u2", PttState.Failed, null);
        // A single pump runs what is already queued, so the failure text can be asserted before
        // the message times out. The following wait then shows that it goes away again.
        host.pump();
        assertTrue("the failure shown", shows(failed));
        host.await("the prompt back", () -> !shows(failed));

        host.tap("CallLogListFragment");
        // The recents must now list the contact and no longer show the empty text, so the PTT
        // session has been recorded.
        host.await("Avi in the recents", () -> shows("Avi Cohen") && !shows("No recent calls"));
    }

    @Test
    public void aContactIsPinnedAndMutedFromTheHomeTab() {
        host.await("the add tile", () -> shows("Add contact"));
        host.tap("Add contact");
        // Add contact opens AddContactActivity_; choosing a contact must bring back StartActivity_
        // with that user marked pinned in the service.
        host.await("the contact picker", () -> host.current() instanceof AddContactActivity_ && shows("Avi Cohen"));
        host.tap("Avi Cohen");
        iTalkService service = host.service(iTalkService.class);
        host.await("Avi pinned on the home tab", () -> host.current() instanceof StartActivity_
                && service.getContactsService().getUsers().stream().anyMatch(u -> u.getDisplayName().equals("Avi Cohen") && u.isPinned()));
        // back on the main screen, it asks again for the location at all times
        host.tap("buttonOK");
        // This dismisses the location prompt mentioned above, so the home tab is free for the long
        // press.
        host.tap("buttonNoThanks");

        host.longPress("Avi Cohen");
        // Mute and Unmute come from the same long-press menu, and each is confirmed on the
        // service's user list rather than on a view.
        host.tapMenuItem("Mute");
        host.await("Avi muted", () -> service.getContactsService().getUsers().stream()
                .anyMatch(u -> u.getDisplayName().equals("Avi Cohen") && u.isMute()));
        host.longPress("Avi Cohen");
        host.tapMenuItem("Unmute");
        host.await("Avi unmuted", () -> service.getContactsService().getUsers().stream()
                .anyMatch(u -> u.getDisplayName().equals("Avi Cohen") && !u.isMute()));
    }

    @Test
    public void searchFindsAContactByNameAndNothingForAnUnknownName() {
        host.tap("imageViewOpenSearch");
        host.await("the search field", () -> shows("editTextSearch"));
        host.type("editTextSearch", "Noa");
        host.await("Noa found", () -> shows("Noa Mizrahi"));
        host.type("editTextSearch", "Zorro");
        // An unknown name must both show textViewNoResult and drop the earlier result, so stale
        // results are caught.
        host.await("the empty result", () -> shows("textViewNoResult") && !shows("Noa Mizrahi"));
        // Back must close the search and return to the home tab, whose pttButton marks it.
        host.back();
        host.await("the home tab", () -> shows("pttButton"));
    }

    @Test
    public void theAccountPageChangesPresenceAndLogsOut() {
        host.tap("imageViewOpenSettings");
        host.await("the account page", () -> shows("Dana Levi"));

        host.tap("relativeLayoutPresencePart");
        host.tap("relativeLayoutDND");
        // The presence text is compared with contentEquals because getText returns a CharSequence,
        // not necessarily a String.
        host.await("the presence do not disturb", () -> "Do not disturb".contentEquals(((android.widget.TextView) host.find("textViewUserPresence")).getText()));

        host.tap("relativeLayoutLogOut");
        host.tap("Log out");
        // Either OtpActivity_ or PermissionsActivity_ counts as the login screen after logging
        // out.
        host.await("the login screen", () -> host.current() instanceof OtpActivity_ || host.current() instanceof PermissionsActivity_);
    }

    @Test
    public void theAccountPageTurnsOnTheDarkMode() {
        host.tap("imageViewOpenSettings");
        host.await("the account page", () -> shows("Dana Levi"));
        host.tap("relativeLayoutDarkLightPart");
        host.tap("radioButton_dark_mode");
        // Dark mode is checked on AppCompatDelegate's process-wide default, not on a view.
        host.await("dark mode", () -> AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
    }

    @Test
    public void theAccountPagesOpenAndGoBack() {
        host.tap("imageViewOpenSettings");
        host.await("the account page", () -> shows("Dana Levi"));
        assertTrue("no update panel while the app is up to date", !shows("buttonUpdateVersion") && !shows("textViewUpdateVersionNumber"));
        // Each row pairs the view tapped with the header text its page must show; for example,
        // "relativeLayoutHelpPart" must open a page headed "Help".
        String[][] pages = {{"relativeLayoutPreferencesPart", "Preferences"}, {"relativeLayoutNotificationsPart", "Notifications"},
                {"relativeLayoutPrivacyPart", "Privacy and terms"}, {"relativeLayoutHelpPart", "Help"}};
        for (String[] page : pages) {
            host.tap(page[0]);
            // A page counts as open only with the back arrow present and the expected header text,
            // and back must return to the account page, marked by relativeLayoutLogOut.
            host.await("the page " + page[1], () -> shows("imageViewArrowBack")
                    && page[1].contentEquals(((android.widget.TextView) host.find("textViewHeader")).getText()));
            host.back();
            host.await("the account page after " + page[0], () -> shows("relativeLayoutLogOut"));
        }
        host.tap("imageViewMoreInfo");
        // The details page is told apart from the account page by the log-out row being gone while
        // the user's name still shows.
        host.await("her own details", () -> !shows("relativeLayoutLogOut") && shows("Dana Levi"));
        host.back();
        host.await("the account page after her details", () -> shows("relativeLayoutLogOut"));
        host.tap("relativeLayoutSoundPart");
        host.await("the sound page", () -> shows("switchSoundBoost"));
        host.back();
        host.await("the account page after the sound page", () -> shows("relativeLayoutLogOut"));
    }

    @Test
    public void aMessageFromAnotherScreenShowsAsAnInAppNotificationThatOpensTheChat() {
        host.await("the home tab", () -> shows("pttButton"));
        // The message goes from u2 to u1, the logged-in user, while the home tab is in front.
        server.chatFrom("u2", "u1", "Are you there?");
        host.await("the in-app notification", () -> shows("Are you there?"));
        host.tap("Are you there?");
        // Tapping the in-app notification must open TalkActivity_ with the input field and the
        // message itself.
        host.await("the chat with Avi", () -> host.current() instanceof TalkActivity_ && shows("messageEditText") && shows("Are you there?"));
    }

    @Test
    public void aMessageWhileTheAppIsInTheBackgroundShowsItsNotificationThatOpensTheChat() {
        host.await("the home tab", () -> shows("pttButton"));
        host.home();
        // the app counts itself in the background half a second after its screen has gone
        host.await("the app in the background", () -> Boolean.TRUE.equals(
                ReflectionHelpers.getField(host.service(iTalkService.class), "isApplicationInBackground")));
        // The message is sent only after the background flag is set, so it must appear as a system
        // notification rather than in the app.
        server.chatFrom("u2", "u1", "Are you there?");
        // describe() lists notifications as "(notification) title: text", and the title here is
        // the sender's display name.
        host.await("the notification", () -> host.describe().contains("(notification) Avi Cohen: Are you there?"));
        host.tap("Avi Cohen");
        host.await("the chat with Avi", () -> host.current() instanceof TalkActivity_ && shows("messageEditText") && shows("Are you there?"));
    }
}
