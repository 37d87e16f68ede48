/*
 * Checks that the ConnectivityState and ContactRepository handed out by Koin follow the SDK's
 * login rather than the app's start. A fresh OperatorServer and AndroidHost are built before each
 * test and shut down after it. The test first shows that connectivity is not Connected before
 * login. It then logs the host in and waits for the connection. Only then does it read the
 * contacts, expecting u2's name and the user's own id u1 as the server gives them.
 */
package com.vellerex.italk;

import com.pelberen.sdk.models.Connectivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import n9.ContactRepository;
import operatorserver.OperatorServer;
import wi.ConnectivityState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.koin.java.KoinJavaComponent.get;

/** What appModule gives the Kotlin screens follows the SDK: the connection comes up with the login, and the contacts are the server's. */
@RunWith(RobolectricTestRunner.class)
public class KotlinBaseTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void start() throws Exception {
        server.start(0, 0);
        // The host takes the started server in its constructor, so the server has to be running
        // first.
        host = new AndroidHost(server);
    }

    @After
    public void stop() {
        host.shutDown();
        server.stop();
    }

    @Test
    public void theConnectionAndTheContactsFollowTheLogin() throws Exception {
        // This state object is taken before login and polled after it, so the test relies on that
        // one object reporting later changes.
        ConnectivityState connectivity = get(ConnectivityState.class);
        assertNotEquals(Connectivity.Connected, connectivity.getConnectivity());

        host.launchLoggedIn(server, "0501234567");
        host.await("the connection", () -> connectivity.getConnectivity() == Connectivity.Connected);
        // Contacts are read only after the connection is up, since the assertions expect data that
        // comes from the server.
        ContactRepository contacts = get(ContactRepository.class);
        assertEquals("Avi Cohen", contacts.getContact("u2").getDisplayName());
        assertEquals("u1", contacts.getMyContact().getId());
    }
}
