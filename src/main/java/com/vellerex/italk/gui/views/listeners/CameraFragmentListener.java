/*
 * Callbacks the camera side uses to hand back captured images or videos and to read settings such
 * as the front camera id, video file path and upload size limit.
 */
package com.vellerex.italk.gui.views.listeners;

import android.graphics.Bitmap;

import com.pelberen.sdk.common.ImageWrapper;

public interface CameraFragmentListener {

    void writeImageToStorage(ImageWrapper data);

    void writeImageToStorage(Bitmap resource);

    void showVideo(String videoPath, boolean showOnlyPreview);

    void onFlashSupportedChange();

    String getFrontCameraId();

    void onMaxVideoSize();

    String getVideoFilePath();

    long getMaxFileSizeToUpload();
}
