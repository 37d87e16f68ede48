/*
 * Bundles three values for one message-state update; the constructor sets each once and the
 * getters return them unchanged.
 */
package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.chat.ChatConversationMessageState;

/**
 * Carries the new state of one message, named by its conversation and message id.
 */
public class UIChatMessageStateChangeEvent {

    private final String conversationId;
    private final ChatConversationMessageState chatMessageState;
    private final String messageId;

    /**
     * Both ids are Strings with the state between them, so swapping conversationId and messageId
     * still compiles; callers must keep this order.
     */
    public UIChatMessageStateChangeEvent(String conversationId, ChatConversationMessageState chatMessageState, String messageId) {
        this.conversationId = conversationId;
        this.chatMessageState = chatMessageState;
        this.messageId = messageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public ChatConversationMessageState getChatMessageState() {
        return chatMessageState;
    }

    public String getMessageId() {
        return messageId;
    }
}
