package com.pelberen.sdk.models.chat;

import java.util.ArrayList;

/**
 * One page of a conversation's messages. partial is true when more messages are still coming
 * from the server.
 */
public class RequestChatMessagesResult {

    private final ArrayList<ChatMessage> chatMessages;
    private final boolean partial;

    public RequestChatMessagesResult(ArrayList<ChatMessage> chatMessages, boolean partial) {
        this.chatMessages = chatMessages;
        this.partial = partial;
    }

    public ArrayList<ChatMessage> getChatMessages() {
        return chatMessages;
    }

    public boolean isPartial() {
        return partial;
    }
}
