/*
 * Tests emergency mode with a second party. Besides the app's logged-in session, setup opens a raw
 * socket session on the server for another phone, and a daemon thread appends each JSON line it
 * receives to otherUserGot. One test cancels in the countdown, then lets a second emergency run
 * and expects the other user to get u1's emergency presence. The other lets it run with the app in
 * the background, cancels from the notification, and then expects an available presence.
 * presenceSeen and emergencyNotification are the conditions these waits check.
 */
package com.vellerex.italk.gui.emergency;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.gui.activities.EmergencyModeActivity_;
import com.vellerex.italk.gui.activities.StartActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;

/** A logged-in user raises an emergency from the account screen, cancels it in the countdown, then lets one go through. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyScreensTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;
    private Socket otherUser;
    /**
     * Copy-on-write, because the reader thread appends while the test thread streams over the
     * list.
     */
    private final List<JsonObject> otherUserGot = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        server.start(0, 0);
        host = new AndroidHost(server);
        host.launchLoggedIn(server, "0501234567");
        // The other user logs in before any test, so it receives the presence changes the app
        // causes.
        logInOtherUser("0502345678");
    }

    @After
    public void stop() throws Exception {
        // Closing the socket first makes the reader's readLine fail, which ends that thread.
        otherUser.close();
        host.shutDown();
        server.stop();
    }

    @Test
    public void anEmergencyIsCancelledInTheCountdownAndAnotherGoesThroughToTheOtherUser() {
        host.tap("imageViewOpenSettings");
        host.tap("relativeLayoutPresencePart");
        host.tap("relativeLayoutEmergency");
        host.await("the countdown", () -> host.current() instanceof EmergencyModeActivity_ && host.find("textViewCountDown") != null);
        host.tap("buttonCancel");
        host.tap("OK");
        host.await("the account screen again", () -> host.current() instanceof StartActivity_);
        // With the emergency cancelled in time, the account screen's presence stays Online.
        assertEquals("Online", ((android.widget.TextView) host.current().findViewById(com.vellerex.italk.R.id.textViewUserPresence)).getText().toString());

        // the location dialogs that the main screen shows on its return
        host.tap("buttonOK");
        host.tap("buttonNoThanks");
        host.tap("relativeLayoutPresencePart");
        host.tap("relativeLayoutEmergency");
        // This time the countdown is left to run, and the panel for starting the emergency is then
        // hidden.
        host.await("the emergency under way", () -> host.current() instanceof EmergencyModeActivity_
                && host.current().findViewById(com.vellerex.italk.R.id.relativeLayoutInitiateEmergencyMode).getVisibility() != View.VISIBLE);
        host.await("the other user told of the emergency", () -> otherUserGot.stream().anyMatch(m ->
                "presence".equals(m.get("type").getAsString()) && "u1".equals(m.get("userId").getAsString())
                        && "emergency".equals(m.get("mode").getAsString())));
    }

    @Test
    public void anEmergencyThatGoesThroughWhileTheAppIsAwayIsCancelledFromItsNotification() throws Exception {
        host.tap("imageViewOpenSettings");
        host.tap("relativeLayoutPresencePart");
        host.tap("relativeLayoutEmergency");
        host.await("the countdown", () -> host.current() instanceof EmergencyModeActivity_ && host.find("textViewCountDown") != null);
        // Going home during the countdown: the emergency still goes through and the app posts its
        // notification.
        host.home();
        host.await("the emergency notification", () -> emergencyNotification() != null);
        host.await("the other user told of the emergency", () -> presenceSeen("emergency", 0));
        // Later checks start at this index, so an available presence received before the emergency
        // cannot satisfy them.
        int emergencyAt = otherUserGot.size();

        // the user taps the notification's cancel in the phone's notification shade
        host.tap("Cancel emergency");
        host.await("the other user told it ended", () -> presenceSeen("available", emergencyAt));
        host.await("the emergency notification gone", () -> emergencyNotification() == null);
        // Reopened, the app still shows the emergency screen, and the arrow closes it.
        host.reopen();
        host.tap("imageViewArrowBack");
        host.await("the account screen again", () -> host.current() instanceof StartActivity_);
        assertEquals("Online", ((android.widget.TextView) host.current().findViewById(com.vellerex.italk.R.id.textViewUserPresence)).getText().toString());
    }

    /**
     * Looks only at messages from index from onward; type is tested first, so userId and mode are
     * read only from presence messages.
     */
    private boolean presenceSeen(String mode, int from) {
        return otherUserGot.subList(from, otherUserGot.size()).stream().anyMatch(m -> "presence".equals(m.get("type").getAsString())
                && "u1".equals(m.get("userId").getAsString()) && mode.equals(m.get("mode").getAsString()));
    }

    /** The app's ongoing emergency notification, with its one action (cancel), or null. */
    private Notification emergencyNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications().stream()
                .filter(n -> n.actions != null && n.actions.length == 1 && NotificationCompat.CATEGORY_ALARM.equals(n.category))
                .findFirst().orElse(null);
    }

    /** The other user's session, as its app holds it: logged in, reading what the server passes on. */
    private void logInOtherUser(String phone) throws Exception {
        // Plain TCP to the server's session port, one JSON object per line, as the reader below
        // expects.
        otherUser = new Socket("127.0.0.1", server.getSessionPort());
        Writer out = new OutputStreamWriter(otherUser.getOutputStream(), StandardCharsets.UTF_8);
        // The trailing newline ends the request; flush sends it at once.
        out.write("{\"type\":\"login\",\"requestId\":\"1\",\"username\":\"" + phone + "\",\"password\":\"1234\"}\n");
        out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(otherUser.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    otherUserGot.add(JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (Exception closed) {
                // the test ended
            }
        });
        // A daemon thread does not keep the JVM alive if the socket is never closed.
        reader.setDaemon(true);
        reader.start();
    }
}
