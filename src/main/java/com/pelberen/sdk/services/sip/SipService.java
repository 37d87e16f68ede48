package com.pelberen.sdk.services.sip;

import android.content.Context;

import com.pelberen.sdk.PelbeRenSdk;
import com.pelberen.sdk.services.session.ServerSession;

import org.json.JSONObject;

/**
 * The media stack under the calls: microphone level, camera devices, pause and resume. Media is a
 * device here, so only its state is kept; signalling goes over the server session (VoipService).
 */
public class SipService {

    private float microphoneLevel = 1.0f;
    private boolean resumed = true;
    private long cameraDevicesRefreshedAt;

    public SipService(Context context, ServerSession session, PelbeRenSdk sdk) {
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

    /** Resumes the media after the app returns to a video screen. */
    public synchronized void resume() {
        resumed = true;
    }

    /** The capture gain, 1.0 being unchanged. */
    public synchronized void setMicrophoneLevel(float level) {
        microphoneLevel = level;
    }
}
