package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.Connectivity;

/**
 * Carries the new connectivity state in a public field.
 */
public class UIConnectivityChangedEvent {

    public final Connectivity connectivity;

    public UIConnectivityChangedEvent(Connectivity connectivity) {
        this.connectivity = connectivity;
    }
}
