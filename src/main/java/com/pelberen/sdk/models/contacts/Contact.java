/*
 * Holds one contact as both a Room row and an in-memory model that the User, Group, Camera and Bot
 * subclasses build on. Each stored field is a private field with a getter and setter that Room
 * uses to read and write its column. Setters store what they receive without checks, so object
 * fields may be null. Fields marked @Ignore are never written to the table, so a contact loaded
 * from the database has them null or false until code sets them again.
 */
package com.pelberen.sdk.models.contacts;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.pelberen.sdk.models.location.ExtendLocation;

/**
 * Base of User, Group, Camera and Bot: one row of the Contact table of ContactDbHelper. type
 * tells which subclass a row stands for. permission and pushToAction keep the server's strings
 * (compare them with Permission and PushToAction toString()). The location column holds the
 * location as text, so the database needs a converter for it.
 *
 * The fields marked @Ignore live only in memory: the cached image URIs, the search match flags
 * and the member's affiliation when the contact is read as a group member.
 */
@Entity(tableName = "Contact")
public class Contact {
    @PrimaryKey
    @NonNull
    private String id = "";
    private String displayName;
    private boolean audioSupport;
    private boolean videoSupport;
    private boolean mapSupport;
    private boolean messageSupport;
    private boolean mutePtt;
    private boolean muteChat;
    private boolean favorite;
    private boolean enabledPttLocking;
    private boolean isPinned;
    /**
     * Boxed, so the column is nullable and getType() can return null; unboxing it into an int on
     * such a contact throws NullPointerException.
     */
    private Integer type;
    /**
     * Primitive ints default to 0 for a contact whose value was never set, so 0 cannot be told
     * apart from a missing value.
     */
    private int pttTime;
    private int priority;
    private String role;
    private String department;
    private String shortCode;
    private String info;
    private String phone;
    private String email;
    private String color;
    /**
     * Kept as raw text, so an action name the enum does not know is stored unchanged rather than
     * rejected; test it by comparing with PushToAction.toString().
     */
    private String pushToAction;
    private String permission;
    private boolean groupOnlyBroadcast;
    private boolean isGroupAdmin;
    /**
     * Stored through the converter the class comment mentions. It is a separate object from the
     * location a User's Presence may carry, and each changes only through its own setter.
     */
    private ExtendLocation location;

    @Ignore
    private Uri thumbnailUri;
    @Ignore
    private Uri bigImageUri;
    /**
     * The four match flags start false and change only through their setters. Nothing here clears
     * them, so a flag set for one search stays set until a caller resets it.
     */
    @Ignore
    private boolean matchShortCode;
    @Ignore
    private boolean matchInfo;
    @Ignore
    private boolean matchRole;
    @Ignore
    private boolean matchDepartment;
    /**
     * Null unless set by a caller, and never stored, so a group member reloaded from the table has
     * lost its admin or member standing.
     */
    @Ignore
    private MucAffiliation mucAffiliation;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAudioSupport() {
        return audioSupport;
    }

    public void setAudioSupport(boolean audioSupport) {
        this.audioSupport = audioSupport;
    }

    public boolean isVideoSupport() {
        return videoSupport;
    }

    public void setVideoSupport(boolean videoSupport) {
        this.videoSupport = videoSupport;
    }

    public boolean isMapSupport() {
        return mapSupport;
    }

    public void setMapSupport(boolean mapSupport) {
        this.mapSupport = mapSupport;
    }

    public boolean isMessageSupport() {
        return messageSupport;
    }

    public void setMessageSupport(boolean messageSupport) {
        this.messageSupport = messageSupport;
    }

    public boolean isMutePtt() {
        return mutePtt;
    }

    public void setMutePtt(boolean mutePtt) {
        this.mutePtt = mutePtt;
    }

    /**
     * The older name of isMutePtt: PTT from this contact is muted.
     */
    public boolean isMute() {
        // Reads the same field as isMutePtt, so setMutePtt changes both, and there is no separate
        // setter for this name.
        return mutePtt;
    }

    public boolean isMuteChat() {
        return muteChat;
    }

    public void setMuteChat(boolean muteChat) {
        this.muteChat = muteChat;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isEnabledPttLocking() {
        return enabledPttLocking;
    }

    public void setEnabledPttLocking(boolean enabledPttLocking) {
        this.enabledPttLocking = enabledPttLocking;
    }

    /**
     * The field and the getter are both named isPinned while the setter is setPinned; isGroupAdmin
     * follows the same pattern.
     */
    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getPttTime() {
        return pttTime;
    }

    public void setPttTime(int pttTime) {
        this.pttTime = pttTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPushToAction() {
        return pushToAction;
    }

    public void setPushToAction(String pushToAction) {
        this.pushToAction = pushToAction;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isGroupOnlyBroadcast() {
        return groupOnlyBroadcast;
    }

    public void setGroupOnlyBroadcast(boolean groupOnlyBroadcast) {
        this.groupOnlyBroadcast = groupOnlyBroadcast;
    }

    public boolean isGroupAdmin() {
        return isGroupAdmin;
    }

    public void setGroupAdmin(boolean groupAdmin) {
        isGroupAdmin = groupAdmin;
    }

    public ExtendLocation getLocation() {
        return location;
    }

    public void setLocation(ExtendLocation location) {
        this.location = location;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public Uri getBigImageUri() {
        return bigImageUri;
    }

    public void setBigImageUri(Uri bigImageUri) {
        this.bigImageUri = bigImageUri;
    }

    public boolean isMatchShortCode() {
        return matchShortCode;
    }

    public void setMatchShortCode(boolean matchShortCode) {
        this.matchShortCode = matchShortCode;
    }

    public boolean isMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(boolean matchInfo) {
        this.matchInfo = matchInfo;
    }

    public boolean isMatchRole() {
        return matchRole;
    }

    public void setMatchRole(boolean matchRole) {
        this.matchRole = matchRole;
    }

    public boolean isMatchDepartment() {
        return matchDepartment;
    }

    public void setMatchDepartment(boolean matchDepartment) {
        this.matchDepartment = matchDepartment;
    }

    public MucAffiliation getMucAffiliation() {
        return mucAffiliation;
    }

    public void setMucAffiliation(MucAffiliation mucAffiliation) {
        this.mucAffiliation = mucAffiliation;
    }
}
