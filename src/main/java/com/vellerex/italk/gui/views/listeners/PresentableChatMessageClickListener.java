/*
 * Receives taps on a chat message shown in global search results, passing its search model.
 */
package com.vellerex.italk.gui.views.listeners;

import com.vellerex.italk.gui.models.UIGlobalSearchMessageModel;

public interface PresentableChatMessageClickListener {

    void onChatMessageClick(UIGlobalSearchMessageModel chatMessage);
}
