/*
 * Pairs one conversation id with the list of its messages; both are set once and returned as
 * passed.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.chat.ChatMessage;

import java.util.ArrayList;

/**
 * Carries the messages of one conversation that were loaded from the server.
 */
public class UIChatMessagesLoadedFromServerEvent {

    private final String chatConversationId;
    private final ArrayList<ChatMessage> chatMessages;

    /**
     * The ArrayList is kept without copying, so changes the poster makes after posting reach every
     * subscriber.
     */
    public UIChatMessagesLoadedFromServerEvent(String chatConversationId, ArrayList<ChatMessage> chatMessages) {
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
