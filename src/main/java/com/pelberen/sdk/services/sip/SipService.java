package com.pelberen.sdk.services.sip;

import android.content.Context;
import android.view.TextureView;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.services.session.ServerSession;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The media stack under the calls: microphone level, camera devices, pause and resume. Media is a
 * device here, so only its state is kept; signalling goes over the server session (VoipService).
 */
public class SipService {

    /** The media stack's own thread: calls are changed on it. */
    private static final ExecutorService sipThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sip");
        thread.setDaemon(true);
        return thread;
    });

    private float microphoneLevel = 1.0f;
    private boolean resumed = true;
    private long cameraDevicesRefreshedAt;
    private final PelbeRenSdk sdk;

    public SipService(Context context, ServerSession session, PelbeRenSdk sdk) {
        this.sdk = sdk;
        if (sdk != null && sdk.getSettings() != null) {
            microphoneLevel = sdk.getSettings().getMicrophoneLevel();
        }
    }

    public synchronized void onLoggedIn(JSONObject account) {
        resumed = true;
    }

    public synchronized void onLoggedOut() {
        resumed = false;
    }

    /** Looks for camera devices again (after a camera permission or a device change). */
    public synchronized void refreshCameraDevices() {
        cameraDevicesRefreshedAt = System.currentTimeMillis();
    }

    /** Pauses the media while no video screen shows. */
    public synchronized void pause() {
        resumed = false;
    }

    /** Resumes the media after the app returns to a video screen. */
    public synchronized void resume() {
        resumed = true;
    }

    /** The capture gain, 1.0 being unchanged. */
    public synchronized void setMicrophoneLevel(float level) {
        microphoneLevel = level;
    }

    /** The calls that carry video, by call id. */
    public Map<String, SipCall> getCalls() {
        return sdk != null ? sdk.getVoipService().getCalls() : Collections.emptyMap();
    }

    /** Switches the camera that a connected call's video leg sends from (the preview shows it). */
    public boolean switchCamera(SipCall call, boolean isFront, TextureView preview) {
        if (call.getCallState() == null) {
            return false;
        }
        call.setFrontCamera(isFront);
        return true;
    }

    /** Runs the task on the media stack's thread and gives its answer (null when it failed). */
    public static Boolean runOnSipThread(Callable<Boolean> task) {
        try {
            return sipThread.submit(task).get();
        } catch (Exception e) {
            return null;
        }
    }
}
