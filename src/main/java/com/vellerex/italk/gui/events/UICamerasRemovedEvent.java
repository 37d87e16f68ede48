package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.contacts.Camera;

import java.util.List;

/**
 * Carries the cameras that were removed from the address book.
 */
public class UICamerasRemovedEvent {

    private final List<Camera> removedCameras;

    public UICamerasRemovedEvent(List<Camera> removedCameras) {
        this.removedCameras = removedCameras;
    }

    public List<Camera> getRemovedCameras() {
        return removedCameras;
    }
}
