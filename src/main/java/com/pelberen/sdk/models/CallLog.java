/*
 * A Room entity. The unannotated private fields become columns, read and written through their
 * matching getter and setter pairs, while the four @Ignore fields exist only in memory. An entry
 * is inserted with just its stored fields, so whatever was set on the in-memory fields is lost on
 * the round trip and must be applied again to each row a query returns.
 */
package com.pelberen.sdk.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.pelberen.sdk.models.contacts.Contact;

import java.util.Date;

/**
 * One row of the call log (recent PTT, PTV, chat and emergency activity with a contact), stored
 * in the CallLog table of the call log database. address holds the contact id; the contact, its
 * live transmission, the pin state and the speaker's role color are filled in when the log is
 * read and are not stored.
 */
@Entity(tableName = "CallLog")
public class CallLog {

    /**
     * While the id is left at 0, Room treats the key as unset on insert and assigns the next row
     * id. A nonzero value is used as the key itself.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * A string id kept apart from the numeric primary key; nothing in this class ties the two
     * together.
     */
    private String callLogId;
    private long duration;
    private String address;
    /** Stored as TEXT through the database's type converter. */
    private Date date;
    private String contactDisplayName;
    /**
     * Boxed, so an entry with no chat message type is stored as NULL rather than 0.
     */
    private Integer typeOfChatMessage;
    private String chatMessage;
    private String affiliation;
    /** Stored as INTEGER through the database's type converter. */
    private CallLogState callLogState;
    private String lastActiveSpeakerId;
    private String lastActiveSpeakerDisplayName;
    /** Stored as INTEGER through the database's type converter. */
    private CallLogAction callLogAction;
    private boolean hasAttachment;

    /**
     * Not a column, so it is null on every row a query returns until it is set, and it is never
     * written by an insert or update.
     */
    @Ignore
    private Contact contact;
    @Ignore
    private ActiveTransmission activeTransmission;
    /**
     * Not stored, so every row fresh from a query reports false until the pin state is applied to
     * it.
     */
    @Ignore
    private boolean pinned;
    @Ignore
    private String lastActiveSpeakerRoleColor;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The same Date object is returned and kept, with no copy made, so changing it in place
     * changes this entry's date.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getContactDisplayName() {
        return contactDisplayName;
    }

    public void setContactDisplayName(String contactDisplayName) {
        this.contactDisplayName = contactDisplayName;
    }

    public Integer getTypeOfChatMessage() {
        return typeOfChatMessage;
    }

    public void setTypeOfChatMessage(Integer typeOfChatMessage) {
        this.typeOfChatMessage = typeOfChatMessage;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public CallLogState getCallLogState() {
        return callLogState;
    }

    public void setCallLogState(CallLogState callLogState) {
        this.callLogState = callLogState;
    }

    public String getLastActiveSpeakerId() {
        return lastActiveSpeakerId;
    }

    public void setLastActiveSpeakerId(String lastActiveSpeakerId) {
        this.lastActiveSpeakerId = lastActiveSpeakerId;
    }

    public String getLastActiveSpeakerDisplayName() {
        return lastActiveSpeakerDisplayName;
    }

    public void setLastActiveSpeakerDisplayName(String lastActiveSpeakerDisplayName) {
        this.lastActiveSpeakerDisplayName = lastActiveSpeakerDisplayName;
    }

    public CallLogAction getCallLogAction() {
        return callLogAction;
    }

    public void setCallLogAction(CallLogAction callLogAction) {
        this.callLogAction = callLogAction;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public ActiveTransmission getActiveTransmission() {
        return activeTransmission;
    }

    public void setActiveTransmission(ActiveTransmission activeTransmission) {
        this.activeTransmission = activeTransmission;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getLastActiveSpeakerRoleColor() {
        return lastActiveSpeakerRoleColor;
    }

    public void setLastActiveSpeakerRoleColor(String lastActiveSpeakerRoleColor) {
        this.lastActiveSpeakerRoleColor = lastActiveSpeakerRoleColor;
    }
}
