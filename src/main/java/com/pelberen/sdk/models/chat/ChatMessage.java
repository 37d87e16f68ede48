package com.pelberen.sdk.models.chat;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;

/**
 * A message of a conversation, kept in the chat database. id is the local id; externalId is the
 * server's id, which replies name as their threadId. location is set for location messages.
 * The conversation object, the playback state and the playback queue live only in memory;
 * chatAttachment, date, state and location are stored through the database's type converters.
 */
@Entity
public class ChatMessage extends BaseChatMessage {

    @PrimaryKey
    @NonNull
    private String id = "";
    private String externalId;
    private String chatConversationId;
    private String message;
    private ChatAttachment chatAttachment;
    private Date date;
    private String fromId;
    private String fromDisplayName;
    private String threadId;
    private ChatConversationMessageState state;
    private boolean outGoing;
    private Location location;
    private boolean splash;

    @Ignore
    private ChatConversation chatConversation;
    @Ignore
    private boolean playing;
    @Ignore
    private int currentPosition;
    @Ignore
    private ArrayList<ChatMessage> playBackMessages;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getChatConversationId() {
        return chatConversationId;
    }

    public void setChatConversationId(String chatConversationId) {
        this.chatConversationId = chatConversationId;
    }

    public ChatConversation getChatConversation() {
        return chatConversation;
    }

    public void setChatConversation(ChatConversation chatConversation) {
        this.chatConversation = chatConversation;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ChatAttachment getChatAttachment() {
        return chatAttachment;
    }

    public void setChatAttachment(ChatAttachment chatAttachment) {
        this.chatAttachment = chatAttachment;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromDisplayName() {
        return fromDisplayName;
    }

    public void setFromDisplayName(String fromDisplayName) {
        this.fromDisplayName = fromDisplayName;
    }

    /** The externalId of the message this one replies to, or null. */
    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public ChatConversationMessageState getState() {
        return state;
    }

    public void setState(ChatConversationMessageState state) {
        this.state = state;
    }

    public boolean isOutGoing() {
        return outGoing;
    }

    public void setOutGoing(boolean outGoing) {
        this.outGoing = outGoing;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isSplash() {
        return splash;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** Playback position of a voice message, in milliseconds. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /** Voice messages queued to play after this one. */
    public ArrayList<ChatMessage> getPlayBackMessages() {
        return playBackMessages;
    }

    public void setPlayBackMessages(ArrayList<ChatMessage> playBackMessages) {
        this.playBackMessages = playBackMessages;
    }
}
