/*
 * An immutable notice naming the conversation, the message and the new state it reached; the three
 * public final fields are set once in the constructor.
 */
package com.pelberen.sdk.services.chatService.events;

import com.pelberen.sdk.models.chat.ChatConversationMessageState;

/**
 * A sent message of a conversation changed state (sent, delivered, read, failed).
 */
public class ChatMessageStateChangeEvent {

    public final String ConversationId;
    public final ChatConversationMessageState ChatMessageState;
    /**
     * The id of the message whose state changed, read together with ConversationId to find it.
     */
    public final String ChatMessageId;

    public ChatMessageStateChangeEvent(String conversationId, ChatConversationMessageState chatMessageState, String chatMessageId) {
        this.ConversationId = conversationId;
        this.ChatMessageState = chatMessageState;
        this.ChatMessageId = chatMessageId;
    }
}
