package com.pelberen.sdk.services.chatService.events;

import com.pelberen.sdk.models.chat.ChatConversation;

import java.util.List;

/**
 * The list of chat conversations changed (new messages, read state, removals).
 */
public class ChatConversationsChangeEvent {

    private final List<ChatConversation> chatConversationsList;

    public ChatConversationsChangeEvent(List<ChatConversation> chatConversationsList) {
        this.chatConversationsList = chatConversationsList;
    }

    public List<ChatConversation> getChatConversationsList() {
        return chatConversationsList;
    }
}
