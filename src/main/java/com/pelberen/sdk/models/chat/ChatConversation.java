package com.pelberen.sdk.models.chat;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A chat with one contact or group (participantId), kept in the chat database. unsetMessage is
 * the draft typed but not sent yet.
 */
@Entity
public class ChatConversation {

    @PrimaryKey
    @NonNull
    private String id = "";
    private String participantId;
    private String displayName;
    private int unreadMessages;
    private String unsetMessage;
    @Ignore
    private ChatMessage lastMessage;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    /** The id as text, for callers that pass it on as a thread or conversation id. */
    public String getStringId() {
        return id;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public String getUnsetMessage() {
        return unsetMessage;
    }

    public void setUnsetMessage(String unsetMessage) {
        this.unsetMessage = unsetMessage;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }
}
