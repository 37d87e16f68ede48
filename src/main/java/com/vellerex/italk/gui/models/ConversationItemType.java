/*
 * Kinds of conversation list rows, each with or without a header.
 */
package com.vellerex.italk.gui.models;

public enum ConversationItemType {
    chatConversation, chatConversationWithHeader, messageInConversation, messageInConversationWithHeader
}
