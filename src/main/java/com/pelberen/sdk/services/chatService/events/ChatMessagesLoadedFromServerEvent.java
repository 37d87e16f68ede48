/*
 * Pairs a conversation id with the messages loaded for it. The constructor keeps the given
 * ArrayList itself, so the receiver gets the sender's list, not a copy.
 */
package com.pelberen.sdk.services.chatService.events;

import com.pelberen.sdk.models.chat.ChatMessage;

import java.util.ArrayList;

/**
 * A page of earlier messages of one conversation arrived from the server.
 */
public class ChatMessagesLoadedFromServerEvent {

    private final String chatConversationId;
    private final ArrayList<ChatMessage> chatMessages;

    public ChatMessagesLoadedFromServerEvent(String chatConversationId, ArrayList<ChatMessage> chatMessages) {
        this.chatConversationId = chatConversationId;
        this.chatMessages = chatMessages;
    }

    public String getChatConversationId() {
        return chatConversationId;
    }

    public ArrayList<ChatMessage> getChatMessages() {
        return chatMessages;
    }
}
