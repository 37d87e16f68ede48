/*
 * Wraps one Android SensorEvent in a final field; the field and parameter reuse the type's name.
 */
package com.vellerex.italk.gui.events;

import android.hardware.SensorEvent;

public class UISensorChangeEvent {
    private final SensorEvent SensorEvent;

    public UISensorChangeEvent(SensorEvent SensorEvent) {
        this.SensorEvent = SensorEvent;
    }

    public SensorEvent getSensorEvent() {
        return SensorEvent;
    }

}
