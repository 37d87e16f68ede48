/*
 * Receives click, long-click and attachment-click events for chat message items, each passing the
 * tapped view and its message.
 */
package com.vellerex.italk.gui.views.listeners;

import android.view.View;

import com.pelberen.sdk.models.chat.ChatMessage;

public interface ChatMessageRecyclerViewClickListener {
    void chatMessageItemClicked(View v, ChatMessage msg);

    void chatMessageItemLongClicked(View v, ChatMessage msg);

    /**
     * Takes the message before the view, the reverse of the other two methods.
     */
    void chatAttachmentClicked(ChatMessage msg, View aView);
}
