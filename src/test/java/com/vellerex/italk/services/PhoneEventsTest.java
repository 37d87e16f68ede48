package com.vellerex.italk.services;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.service.iTalkService;
import com.vellerex.italk.service.models.LoginState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertNull;

/** What the phone's system tells the app: the phone started, a phone call comes in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {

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
    public void thePhoneStartingStartsTheServiceOnlyForALoggedInUser() {
        host.restartPhone();
        assertNull(host.service(iTalkService.class));

        host.launchLoggedIn(server, "0501234567");
        host.restartPhone();
        host.await("the service logged in again", () -> host.service(iTalkService.class) != null
                && host.service(iTalkService.class).getLoginService().getLoginState() == LoginState.LoginSuccess);
    }
}
