package com.pelberen.sdk.services.generalService.events;

import com.pelberen.sdk.models.location.ExtendLocation;

/**
 * The device's own location changed; Location is null when it is unknown.
 */
public class LocationChangedEvent {

    public final ExtendLocation Location;

    public LocationChangedEvent(ExtendLocation location) {
        this.Location = location;
    }
}
