/*
 * Carries a contact id, a display name and a connected flag as public final fields, read directly
 * without getters.
 */
package com.vellerex.italk.gui.events;

public class UIEmergencyCallStateChangeEvent {

    public final String contactId;
    public final String contactDisplayName;
    public final boolean isConnected;


    public UIEmergencyCallStateChangeEvent(String contactId, String contactDisplayName, boolean isConnected) {
        this.contactId = contactId;
        this.contactDisplayName = contactDisplayName;
        this.isConnected = isConnected;
    }
}
