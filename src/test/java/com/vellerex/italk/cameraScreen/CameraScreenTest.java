/*
 * Opens CameraActivity directly with a contactId extra and checks the screen against the SDK's
 * VoipService. A known camera id, c1, must end with the connecting text gone, the incoming video
 * present, the camera's name in the header and a remote texture view in VoipService. Going back
 * must then leave the screen and close that camera's stream. An unknown id, c9, must show the
 * contact-removed dialog, never open a stream, keep the connecting text visible, and close the
 * screen when OK is tapped.
 */
package com.vellerex.italk.cameraScreen;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelberen.sdk.PelbeRenSdk_;
import com.pelberen.sdk.services.voipService.VoipService;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** A camera contact's video (the newer version's screen, opened with the intent its callers build: the camera's id). */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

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
     * Waits only for the activity itself, so each test then waits for the content it needs.
     */
    private void open(String cameraId) {
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("contactId", cameraId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.await("the camera's screen", () -> host.current() instanceof CameraActivity);
    }

    /**
     * Both tests use this to ask VoipService for a camera's texture view and open state by the
     * same id the screen was given.
     */
    private static VoipService voip() {
        return PelbeRenSdk_.getInstance_(RuntimeEnvironment.getApplication()).getVoipService();
    }

    @Test
    public void theUserWatchesTheGateCamera() {
        open("c1");
        // Both conditions are awaited together, because the video view being present alone does
        // not show that connecting has finished.
        host.await("the camera's video", () -> host.find("connecting_text") == null && host.find("incoming_video") != null);
        assertEquals("Gate Camera", ((TextView) host.find("PH_name")).getText().toString());
        assertNotNull(voip().getRemoteTextureView("c1"));

        host.tap("PH_arrow_back");
        // Leaving the screen is not enough: the same wait also requires VoipService to report c1's
        // camera as closed.
        host.await("the camera's stream closed", () -> !(host.current() instanceof CameraActivity) && !voip().isCameraOpen("c1"));
    }

    @Test
    public void anUnknownCameraIsShownAsRemovedAndNeverConnects() {
        open("c9");
        // The dialog is found by its localized title text, so the check follows the string
        // resource rather than fixed English.
        host.await("the camera is not among the user's contacts", () -> host.find(RuntimeEnvironment.getApplication().getString(R.string.hlp_contact_removed_title)) != null);
        assertFalse(voip().isCameraOpen("c9"));
        // under the dialog the video never came: the screen still connects
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.connecting_text).getVisibility());
        // OK is also tapped by its localized text, and the screen must then finish.
        host.tap(RuntimeEnvironment.getApplication().getString(R.string.ok));
        host.await("the screen closed", () -> !(host.current() instanceof CameraActivity));
    }
}
