package com.pelberen.sdk.services.voipService;

import android.view.TextureView;

/**
 * The local camera's capture into a preview surface. The camera is a device: only whether it
 * captures is kept (VoipService keeps its facing).
 */
public class CameraCapturer {

    private boolean capturing;
    private boolean paused;

    public synchronized void startCapture(TextureView textureView, boolean front) {
        capturing = textureView != null;
    }

    public synchronized void stopCapture() {
        capturing = false;
    }

    public synchronized boolean isCapturing() {
        return capturing;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }
}
