package com.pelberen.sdk.receivers.events;

/**
 * Battery charge in percent (0-100), posted when the level changes.
 */
public class BatteryLevelChangedEvent {

    public final float level;

    public BatteryLevelChangedEvent(float level) {
        this.level = level;
    }
}
