/*
 * A single Robolectric test of the video PTT screen. It grants camera and microphone permissions,
 * opens a contact screen and starts a video PTT, then waits on the SDK's VoipService until that
 * contact's video PTT state is Active. After the app goes home and is reopened, the preview
 * control leads to the video screen. Each button is then checked against the SDK's or
 * VoiceManager's state and the icon it shows: mute, camera flip and audio route.
 */
package com.vellerex.italk.ptv;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pelberen.sdk.PelbeRenSdk_;
import com.pelberen.sdk.models.AudioSource;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.sip.MediaType;
import com.pelberen.sdk.services.voipService.VoipService;
import com.vellerex.italk.AndroidHost;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.VoiceManager_;
import com.vellerex.italk.unifiedContactScreen.UnifiedContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import operatorserver.OperatorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user starts a video PTT from a contact's screen and opens the video screen, whose buttons act on the SDK's call. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    private final OperatorServer server = new OperatorServer();
    /**
     * The Robolectric application, used both to start activities and to reach the SDK and
     * VoiceManager singletons.
     */
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void theVideoScreensButtonsMuteFlipAndRouteTheVideoPtt() {
        // the user allowed the camera and the microphone before
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Started from the application context, hence FLAG_ACTIVITY_NEW_TASK; the contactId extra
        // picks the contact u2.
        app.startActivity(new Intent(app, UnifiedContactActivity.class).putExtra("contactId", "u2").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.await("Avi's contact screen", () -> host.current() instanceof UnifiedContactActivity && host.find("PH_video") != null);

        host.tap("PH_video");
        // The SDK singleton's service, read directly so the test checks the call's state, not only
        // the screen.
        VoipService voip = PelbeRenSdk_.getInstance_(app).getVoipService();
        // Awaited because the video floor is granted asynchronously after the tap.
        host.await("the video floor", () -> voip.getPttState("u2", MediaType.Video) == PttState.Active);
        // back on the screen, the video's tiles show: the camera's preview
        host.home();
        // Back on the screen after home, the preview control is shown and leads to the video
        // screen.
        host.reopen();
        host.tap("previewControl");
        host.await("the video screen", () -> host.find("videoButtonsPanel") != null);
        assertEquals("Avi Cohen", ((TextView) host.find("nameText")).getText().toString());
        assertTrue(voip.isPreviewStarted());
        // the user talks with their camera's video: the PTT button shows the talking icon, not the idle one
        assertEquals(R.drawable.ic_ptt_talking, host.icon("pttIcon"));

        host.tap("VBP_mute_mic_button");
        assertTrue(voip.getSession("u2").isMicMuted());
        host.tap("VBP_video_flip");
        // The SDK's camera flag changes at once, while the video streamer follows later, hence the
        // await below.
        assertFalse(voip.isFrontCamera());
        host.await("the video stream's camera switched", () -> !voip.getVideoStreamer().isFrontCamera());
        // The route icon before the change, kept to show that picking the earpiece changes it.
        int output = host.icon("image_view_speaker_mode");
        host.tap("VBP_volume_button");
        host.tap("radioButtonEarpiece");
        assertEquals(AudioSource.EARPIECE, VoiceManager_.getInstance_(app).getCurrentlyUsedAudioSource());
        // The route dialog is cancelled before the icon is read again.
        host.dialog().cancel();
        assertNotEquals(output, host.icon("image_view_speaker_mode"));
        assertEquals(R.drawable.earpiece, host.icon("image_view_speaker_mode"));
    }
}
