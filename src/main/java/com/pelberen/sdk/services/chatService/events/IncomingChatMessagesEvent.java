/*
 * Wraps one batch of received messages; the getter returns the very ArrayList passed to the
 * constructor.
 */
package com.pelberen.sdk.services.chatService.events;

import com.pelberen.sdk.models.chat.ChatMessage;

import java.util.ArrayList;

/**
 * New chat messages received from other users.
 */
public class IncomingChatMessagesEvent {

    private final ArrayList<ChatMessage> chatMessages;

    public IncomingChatMessagesEvent(ArrayList<ChatMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }

    public ArrayList<ChatMessage> getChatMessages() {
        return chatMessages;
    }
}
