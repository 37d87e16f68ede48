/*
 * Declares the camera controls a caller can use: flash and facing support queries, switching
 * facing or flash, taking pictures, recording video and closing.
 */
package com.vellerex.italk.gui.views.listeners;

public interface CameraActivityListener {

    boolean isFlashSupported();

    boolean isFacingSupported();

    int getFacing();

    void setFacing(int _facing);

    void setFlash(int _flash);

    void closeCamera();

    void takePicture();

    void setCameraFragmentListener(CameraFragmentListener _listener);

    public void startRecordingVideo();

    void stopRecordingVideo();
}
