/*
 * Runs under the "small" screen qualifier, where the main screen shows a menu in place of a bottom
 * bar. Setup logs the user in, so every test starts on that menu. One test opens the address book,
 * recents and map from it and comes back with back each time; the other checks that a floor taken
 * on the menu's PTT button is released on the server once the app goes to the background.
 */
package com.vellerex.italk.gui.activities;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.service.iTalkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import operatorserver.OperatorServer;

/** On a small screen there is no bottom bar: the main menu opens the recents, the address book and the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "small")
public class SmallScreenMainMenuTest {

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

    @Test
    public void theMainMenuOpensEachPage() {
        host.await("the main menu", () -> host.find("pttButton") != null);
        host.tap("contactsImageView");
        host.tap("Users");
        host.await("the address book's users", () -> host.find("Avi Cohen") != null);
        host.back();
        host.tap("recentImageView");
        host.await("the recents", () -> host.find("No recent calls") != null);
        host.back();
        host.tap("mapImageView");
        host.await("the map", () -> host.find("mapViewMapBox") != null);
        host.back();
        host.await("the main menu again", () -> host.find("recentImageView") != null);
    }

    @Test
    public void theFloorHeldOnTheMainMenuIsReleasedWhenTheAppGoesToTheBackground() {
        host.await("the main menu", () -> host.find("pttButton") != null);
        // the main menu's button talks to the reply contact
        host.service(iTalkService.class).getVoipService().setReplyContact("u2");
        // the first touch asks for the microphone, which the user allows
        host.press("pttButton");
        // The first press only raised the microphone request, so it is released and pressed again
        // to take the floor.
        host.release("pttButton");
        host.press("pttButton");
        // The server must name u1, the logged-in user, as holder of the floor between u1 and the
        // reply contact set above.
        host.await("the floor", () -> "u1".equals(server.floorHolder("u1", "u2")));
        // Going home sends the app to the background; the server then reports no holder.
        host.home();
        host.await("the floor released", () -> server.floorHolder("u1", "u2") == null);
    }
}
