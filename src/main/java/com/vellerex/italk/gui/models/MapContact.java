/*
 * Holds one contact's map marker data: its id, location, camera flag, text, presence and color
 * string. The id, location, text and color can be replaced through setters. The camera flag and
 * presence mode are fixed once the object is constructed.
 */
package com.vellerex.italk.gui.models;

import com.pelberen.sdk.models.location.ExtendLocation;
import com.pelberen.sdk.models.presence.PresenceMode;

public class MapContact {
    private String contactId;
    private ExtendLocation extendLocation;
    private boolean isCamera;
    private String text;
    private PresenceMode presenceMode;
    /**
     * Kept as a plain string. Its format is not checked here.
     */
    private String color;

    /**
     * Stores each argument as given, with no null checks.
     */
    public MapContact(String contactId, ExtendLocation extendLocation, boolean isCamera, String text, PresenceMode presenceMode, String color) {

        this.contactId = contactId;
        this.extendLocation = extendLocation;
        this.isCamera = isCamera;
        this.text = text;
        this.presenceMode = presenceMode;
        this.color = color;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public ExtendLocation getExtendLocation() {
        return extendLocation;
    }

    public void setExtendLocation(ExtendLocation extendLocation) {
        this.extendLocation = extendLocation;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PresenceMode getPresenceMode() {
        return presenceMode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
