package com.pelberen.sdk.common;

/**
 * A still image from the camera, as JPEG bytes, on its way to storage.
 */
public class ImageWrapper {

    private final byte[] jpegData;

    public ImageWrapper(byte[] jpegData) {
        this.jpegData = jpegData;
    }

    public byte[] getJpegData() {
        return jpegData;
    }
}
