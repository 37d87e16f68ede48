/*
 * Runs the SDK end to end under Robolectric against a local OperatorServer. Each test starts the
 * server, initializes the SDK with settings that point at its session port, then drives login,
 * push-to-talk and chat through the SDK's services. A second raw ServerSession logged in as u2
 * watches what the server forwards and competes for the group floor. Waits poll while idling the
 * main looper, so work the SDK posts there gets to run. Teardown closes the session, the SDK and
 * the server and stops the global Koin context.
 */
package com.pelberen.sdk;

import android.os.Looper;

import com.pelberen.sdk.models.LoginState;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.SettingsModel;
import com.pelberen.sdk.models.chat.ChatConversationMessageState;
import com.pelberen.sdk.models.chat.ChatMessage;
import com.pelberen.sdk.models.sip.MediaType;
import com.pelberen.sdk.services.chatService.events.ChatMessageStateChangeEvent;
import com.pelberen.sdk.services.login.SdkLoginService;
import com.pelberen.sdk.services.session.ServerSession;

import org.json.JSONObject;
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK as the service drives it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PelbeRenSdkTest {

    private OperatorServer server;
    private PelbeRenSdk sdk;
    /**
     * Filled by the u2 session's handlers for "transmission" and "chat" messages and drained, in
     * arrival order, by nextForOtherUser.
     */
    private final LinkedBlockingQueue<JSONObject> otherUserInbox = new LinkedBlockingQueue<>();
    private ServerSession otherUser;
    /**
     * Written by the recording listener and read by await conditions on the test thread; a
     * copy-on-write list lets the stream in those conditions run without a concurrent-modification
     * failure.
     */
    private final List<ChatMessageStateChangeEvent> messageStates = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        server = new OperatorServer();
        server.start(0, 0);
        SettingsModel settings = new SettingsModel();
        settings.setWssDomain("127.0.0.1");
        // The port is read back from the started server rather than fixed, so the SDK connects to
        // whatever session port it opened.
        settings.setWssPort(String.valueOf(server.getSessionPort()));
        sdk = PelbeRenSdk_.getInstance_(RuntimeEnvironment.getApplication());
        // Only ChatMessageStateChangeEvent arguments are kept; every other listener callback is
        // ignored and answered with null.
        PelbeRenSdk.ISdkEventsListener recording = (PelbeRenSdk.ISdkEventsListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PelbeRenSdk.ISdkEventsListener.class}, (proxy, method, args) -> {
                    // args is null for callbacks without parameters, so it is checked before
                    // reading the first argument.
                    if (args != null && args[0] instanceof ChatMessageStateChangeEvent) {
                        messageStates.add((ChatMessageStateChangeEvent) args[0]);
                    }
                    return null;
                });
        sdk.initialize(RuntimeEnvironment.getApplication(), settings, recording);
    }

    @After
    public void stop() {
        if (otherUser != null) {
            otherUser.close();
        }
        sdk.stop();
        server.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Checks the condition first, then fails once 10 seconds have passed, else idles the main
     * looper and sleeps 20 ms before checking again.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void loginAsDana() throws InterruptedException {
        sdk.getLoginService().login("u1", "1234");
        await(() -> sdk.getLoginService().getLoginState() == LoginState.Success);
        // Login is not treated as done until contact u2 is loaded, so tests can look contacts up
        // right away.
        await(() -> sdk.getContactsService().getContact("u2") != null);
    }

    /** Avi, logged in beside the app's user, reading what the server sends him. */
    private void loginOtherUser() throws Exception {
        otherUser = new ServerSession();
        for (String type : new String[]{"transmission", "chat"}) {
            otherUser.on(type, otherUserInbox::add);
        }
        otherUser.connect("127.0.0.1", server.getSessionPort());
        JSONObject reply = otherUser.request(new JSONObject().put("type", "login").put("username", "u2").put("password", "1234"), 5000);
        assertTrue(reply.getBoolean("ok"));
    }

    private JSONObject nextForOtherUser(String type) throws InterruptedException {
        // Messages of other types are dropped on the way. Each poll waits up to 10 seconds, so the
        // test fails only when nothing at all arrives for that long.
        for (JSONObject m = otherUserInbox.poll(10, TimeUnit.SECONDS); m != null; m = otherUserInbox.poll(10, TimeUnit.SECONDS)) {
            if (type.equals(m.optString("type"))) {
                return m;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void loginFailsWithAWrongPasswordOrADeactivatedUserAndSucceedsWithTheRightOne() throws Exception {
        sdk.getLoginService().login("u1", "wrong");
        await(() -> sdk.getLoginService().getLoginState() == LoginState.Failed);
        assertEquals(SdkLoginService.REASON_WRONG_DATA, sdk.getLoginService().getLoginFailureReason());

        sdk.getLoginService().login("u4", "1234");
        // The earlier failure already left the state Failed, so the wait is on the deactivated
        // reason; waiting on the state would pass at once.
        await(() -> SdkLoginService.REASON_DEACTIVATED.equals(sdk.getLoginService().getLoginFailureReason()));
        assertFalse(sdk.getLoginService().getLoginState() == LoginState.Success);

        loginAsDana();
        assertEquals("Avi Cohen", sdk.getContactsService().getContact("u2").getDisplayName());
    }

    @Test
    public void pttTakesTheGroupFloorThatOthersThenFindBusyAndReleasesIt() throws Exception {
        loginAsDana();
        loginOtherUser();

        assertTrue(sdk.getVoipService().openPTT("g2", MediaType.Audio));
        await(() -> sdk.getVoipService().getPttState("g2", MediaType.Audio) == PttState.Active);
        // The first transmission message u2 gets names u1 as speaker and marks the floor active.
        JSONObject started = nextForOtherUser("transmission");
        assertEquals("u1", started.getString("speakerId"));
        assertTrue(started.getBoolean("active"));
        // While u1 holds g2, u2's floor request is refused.
        JSONObject busy = otherUser.request(new JSONObject().put("type", "floorRequest").put("contactId", "g2").put("video", false), 5000);
        assertFalse(busy.getBoolean("granted"));

        sdk.getVoipService().closePtt("g2");
        // Closing the PTT sends u2 an inactive transmission message, and only then does u2's
        // request get the floor.
        assertFalse(nextForOtherUser("transmission").getBoolean("active"));
        JSONObject free = otherUser.request(new JSONObject().put("type", "floorRequest").put("contactId", "g2").put("video", false), 5000);
        assertTrue(free.getBoolean("granted"));
    }

    @Test
    public void aMessageReachesTheOtherUserAndTurnsDelivered() throws Exception {
        loginAsDana();
        loginOtherUser();

        ChatMessage sent = sdk.getChatService().sendMessage("on my way", null, "u2", null);
        JSONObject received = nextForOtherUser("chat");
        assertEquals("on my way", received.getString("text"));
        // The recipient sees the direct conversation under the sender's id.
        assertEquals("u1", received.getString("conversationId"));
        // Delivered is matched by the id of the sent message, since other state events may be
        // recorded too.
        await(() -> messageStates.stream().anyMatch(e -> e.ChatMessageId.equals(sent.getId())
                && e.ChatMessageState == ChatConversationMessageState.Delivered));
    }
}
