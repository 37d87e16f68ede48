/*
 * Has one logged-in test. The user opens the address book's Devices tab and taps a camera contact,
 * and its stream screen shows the contact's name as its header. Closing it returns to the main
 * screen with no toast shown.
 */
package com.vellerex.italk.gui.map;

import android.widget.TextView;

import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.CameraCallActivity_;
import com.vellerex.italk.gui.activities.StartActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A camera contact's stream opens from the contacts' devices and closes from its screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraContactScreensTest {

    private final OperatorServer server = new OperatorServer();
    private AndroidHost host;

    @Before
    public void start() throws Exception {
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
    public void theUserWatchesTheGateCameraAndClosesIt() {
        // The address book is reached through the AddressBookFragment entry, then its Devices tab.
        host.tap("AddressBookFragment");
        host.tap("Devices");
        host.tap("Gate Camera");
        host.await("the camera's screen", () -> host.current() instanceof CameraCallActivity_);
        // The header shows the name of the camera contact that was tapped.
        assertEquals("Gate Camera", ((TextView) host.current().findViewById(R.id.textViewHeader)).getText().toString());

        host.tap("buttonCloseCamera");
        // The close button ends on the main screen, not on the contacts' devices.
        host.await("back on the main screen", () -> host.current() instanceof StartActivity_);
        // the SDK had the camera's stream open, so closing it did not fail
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
