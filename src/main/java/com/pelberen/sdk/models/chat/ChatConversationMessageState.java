package com.pelberen.sdk.models.chat;

/**
 * Delivery state of a sent message: Sending, then InProgress while an attachment uploads, then
 * Completed (accepted by the server) and Delivered, or Failed.
 */
public enum ChatConversationMessageState {
    Sending,
    InProgress,
    Completed,
    Delivered,
    Failed
}
