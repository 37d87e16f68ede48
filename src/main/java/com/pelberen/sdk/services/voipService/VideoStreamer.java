package com.pelberen.sdk.services.voipService;

/**
 * The outgoing video stream of a video PTT: the contact it goes to (its peer connection) and the
 * camera it sends from. The stream is a device: only its state is kept.
 */
public class VideoStreamer {

    private String peerConnection;
    private boolean frontCamera = true;

    /** The contact that the video goes to; null when none is sent. */
    public synchronized String getPeerConnection() {
        return peerConnection;
    }

    synchronized void setPeerConnection(String contactId) {
        peerConnection = contactId;
    }

    public synchronized void switchCamera(boolean front) {
        frontCamera = front;
    }

    public synchronized boolean isFrontCamera() {
        return frontCamera;
    }
}
