/*
 * Holds one ExtendLocation in a final field, set at construction and exposed through a getter.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.location.ExtendLocation;

public class UILocationChangedEvent {


    private final ExtendLocation location;

    public UILocationChangedEvent(ExtendLocation location) {

        this.location = location;
    }

    public ExtendLocation getLocation() {
        return location;
    }
}
