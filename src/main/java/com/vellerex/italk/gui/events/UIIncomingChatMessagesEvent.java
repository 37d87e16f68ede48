package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.chat.ChatMessage;

import java.util.ArrayList;

/**
 * Carries the chat messages that arrived, in a public field.
 */
public class UIIncomingChatMessagesEvent {

    public final ArrayList<ChatMessage> chatMessages;

    public UIIncomingChatMessagesEvent(ArrayList<ChatMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }
}
