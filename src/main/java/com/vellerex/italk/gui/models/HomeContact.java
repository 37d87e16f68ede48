/*
 * Mutable tile model for the PTT home screen, filled through its setters and read by the home
 * list. getType always answers contact, whose number 1 is the tile's view type, while the add tile
 * uses 0. Nothing is checked on set, so every field other than presence starts as null, false or
 * unset until a setter runs.
 */
package com.vellerex.italk.gui.models;

import com.pelberen.sdk.models.presence.Presence;

import java.util.Date;

/**
 * A contact tile on the PTT home screen. Presence starts as an empty Presence, so groups and
 * cameras, which never get one, still have a non-null presence.
 */
public class HomeContact extends HomeItem {
    private String id;
    private String displayName;
    private String color;
    private String shortCode;
    private boolean isMute;
    /**
     * Kept apart from isMute, and neither setter touches the other flag, so a contact can be
     * muted, temporarily muted, both or neither.
     */
    private boolean isTempMuted;
    private boolean isPinned;
    private boolean isChecked;
    private boolean isTalking;
    private boolean isEnabled;
    private Date date;
    private Presence presence = new Presence();
    /**
     * One of USER, GROUP or CAMERA. It stays null until setUiContactType is called.
     */
    private UIContactType uiContactType;

    @Override
    public PttHomeType getType() {
        // PttHomeType.contact.get() gives 1, and PttHomeType.fromValue(1) maps it back to contact.
        return PttHomeType.contact;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isTempMuted() {
        return isTempMuted;
    }

    /**
     * Writes isTempMuted, which isTempMuted() reads back.
     */
    public void setTempMute(boolean tempMute) {
        isTempMuted = tempMute;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isTalking() {
        return isTalking;
    }

    public void setTalking(boolean talking) {
        isTalking = talking;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Presence getPresence() {
        return presence;
    }

    /**
     * A null argument is stored as given and replaces the starting empty Presence, so getPresence
     * can then return null.
     */
    public void setPresence(Presence presence) {
        this.presence = presence;
    }

    public UIContactType getUiContactType() {
        return uiContactType;
    }

    public void setUiContactType(UIContactType uiContactType) {
        this.uiContactType = uiContactType;
    }
}
