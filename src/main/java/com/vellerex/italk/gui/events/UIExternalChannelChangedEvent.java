/*
 * Wraps a single ExternalChannelChangedEvent.Direction value in a final field, set at construction
 * and exposed only through its getter.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.receivers.events.ExternalChannelChangedEvent;

public class UIExternalChannelChangedEvent {

    private final ExternalChannelChangedEvent.Direction direction;

    public UIExternalChannelChangedEvent(ExternalChannelChangedEvent.Direction direction) {
        this.direction = direction;
    }

    public ExternalChannelChangedEvent.Direction getDirection() {
        return direction;
    }
}
