package com.pelberen.sdk.models.contacts;

import com.pelberen.sdk.models.CameraType;

/**
 * A camera contact that can be watched; it has a location but no presence.
 */
public class Camera extends Contact {
    private CameraType cameraType;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
