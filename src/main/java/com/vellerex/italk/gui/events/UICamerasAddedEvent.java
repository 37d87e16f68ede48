package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.contacts.Camera;

import java.util.List;

/**
 * Carries the cameras that were added to the address book.
 */
public class UICamerasAddedEvent {

    private final List<Camera> newCameras;

    public UICamerasAddedEvent(List<Camera> newCameras) {
        this.newCameras = newCameras;
    }

    public List<Camera> getNewCameras() {
        return newCameras;
    }
}
