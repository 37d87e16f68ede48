package com.pelberen.sdk.models.chat;

/**
 * Placeholder at the old end of a message list while an earlier page is being loaded.
 */
public class ChatLoadingItem extends BaseChatMessage {
}
