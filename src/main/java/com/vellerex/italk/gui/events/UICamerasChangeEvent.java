/*
 * Holds one camera list reference, set once in the constructor and neither copied nor wrapped, so
 * the poster and subscribers share it.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.contacts.Camera;

import java.util.List;

/**
 * Carries the full current list of cameras.
 */
public class UICamerasChangeEvent {

    private final List<Camera> cameras;

    public UICamerasChangeEvent(List<Camera> cameras) {
        this.cameras = cameras;
    }

    public List<Camera> getCameras() {
        return cameras;
    }
}
