/*
 * Checks the contact screen under Robolectric against an OperatorServer. Before each test the
 * server starts and the host is launched logged in as 0501234567; after it the host shuts down
 * before the server stops. Each test opens the screen on contact u2 and acts through the host's
 * press, type and tap calls. It then waits with host.await until the screen or the server shows
 * the expected state. The floor checks expect the logged-in user's transmissions under the id u1.
 */
package com.vellerex.italk.unifiedContactScreen;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in user opens a contact's screen, as the newer screens start it (with the contact's id): talks, chats, sees who talks. */
@RunWith(RobolectricTestRunner.class)
public class UnifiedContactScreenTest {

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

    /** Opens the contact's screen with the intent that its callers build. */
    private void open(String contactId, String page) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity; Android refuses such a start without it.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), UnifiedContactActivity.class)
                .putExtra("contactId", contactId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Waits on both the activity and the named view, since the activity can be on top before
        // the page that holds the view has been shown.
        host.await("the contact's screen", () -> host.current() instanceof UnifiedContactActivity && host.find(page) != null);
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    @Config(qualifiers = "small")
    public void onASmallScreenTheUserHoldsPttOnTheContact() {
        // the user allowed the microphone before (this page asks for no permission)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The PTT page is the one this screen shows on a small screen, which is why this test runs
        // with the small qualifier.
        open("u2", "pttCenterView");
        assertEquals("Avi Cohen", ((TextView) host.find("PH_name")).getText().toString());
        assertEquals(R.drawable.ic_ptt, host.icon("pttIcon"));
        host.press("pttCenterView");
        // Holding the button must give u1 the floor between u1 and u2, and releasing it must leave
        // the floor with no holder.
        host.await("the floor", () -> "u1".equals(server.floorHolder("u1", "u2")));
        host.release("pttCenterView");
        host.await("the floor released", () -> server.floorHolder("u1", "u2") == null);
    }

    @Test
    public void theUserChatsWithTheContactAndMutesTheChat() {
        open("u2", "messageEditText");
        host.type("messageEditText", "Hello Avi");
        // Pressing and releasing this button after typing sends the typed text. The wait below
        // needs both the message and its received status on screen.
        host.press("audioRecordButton");
        host.release("audioRecordButton");
        host.await("the message sent", () -> host.find("Hello Avi") != null && host.find(text(R.string.message_status_received)) != null);
        // A reply from u2 to u1 must appear in the open chat without any action by the user.
        server.chatFrom("u2", "u1", "Hi Dana");
        host.await("the reply", () -> host.find("Hi Dana") != null);

        host.tap("PH_menu");
        host.tapMenuItem(text(R.string.mute_chat));
        // The mute is confirmed by the PH_mute_chat view, which is looked up only after the menu
        // item is tapped.
        host.await("the chat muted", () -> host.find("PH_mute_chat") != null);
    }

    @Test
    public void theUserSeesWhoTalksAndTheContactsPastTransmissions() {
        open("u2", "messageEditText");
        // Passing true starts u2's transmission to u1 and false below ends it; the talking banner
        // must appear and then vanish with them.
        server.talkFrom("u2", "u1", true);
        host.await("the banner", () -> host.find(text(R.string.is_talking)) != null);
        assertEquals("Avi Cohen", ((TextView) host.find("titleText")).getText().toString());
        server.talkFrom("u2", "u1", false);
        host.await("the banner gone", () -> host.find(text(R.string.is_talking)) == null);

        // nothing in this version opens the playback page (the newer chat did): it is opened in the screen's graph
        Navigation.findNavController(host.current(), R.id.nav_host_fragment).navigate(R.id.playBackFragment);
        // Exactly one item is expected: the single transmission that u2 started and ended above.
        host.await("the transmission listed", () -> host.find("playback_recycler") != null
                && ((RecyclerView) host.find("playback_recycler")).getAdapter().getItemCount() == 1);
        assertNotNull(host.find("playbackItemTime"));
    }
}
