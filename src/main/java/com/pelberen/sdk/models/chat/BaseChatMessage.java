package com.pelberen.sdk.models.chat;

/**
 * An item of a conversation's message list: a real message (ChatMessage) or a placeholder
 * (ChatLoadingItem).
 */
public abstract class BaseChatMessage {
}
