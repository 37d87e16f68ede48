package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.chat.ChatConversation;

import java.util.List;

/**
 * Carries the chat conversations that changed; subscribers only refresh their counters.
 */
public class UIChatConversationsChangeEvent {

    private final List<ChatConversation> chatConversations;

    public UIChatConversationsChangeEvent(List<ChatConversation> chatConversations) {
        this.chatConversations = chatConversations;
    }
}
