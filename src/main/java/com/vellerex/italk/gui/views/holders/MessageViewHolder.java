/*
 * Forwards a tap on a search result row to the click listener, passing the message model last
 * bound to that row.
 */
package com.vellerex.italk.gui.views.holders;

import android.view.View;

import com.vellerex.italk.gui.models.UIGlobalSearchMessageModel;
import com.vellerex.italk.gui.views.listeners.PresentableChatMessageClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

/**
 * Global search row for a chat message found; a tap reports the message bound to the row.
 */
public class MessageViewHolder extends SortedListAdapter.ViewHolder<UIGlobalSearchMessageModel> {

    private UIGlobalSearchMessageModel item;

    public MessageViewHolder(View itemView, PresentableChatMessageClickListener clickListener) {
        super(itemView);
        itemView.setOnClickListener(view -> {
            // Before the first bind the item is null, so a tap then reaches no listener.
            if (clickListener != null && item != null) {
                clickListener.onChatMessageClick(item);
            }
        });
    }

    @Override
    protected void performBind(UIGlobalSearchMessageModel item) {
        // Rebinding replaces the field, so the listener created once in the constructor reports
        // the row's current message.
        this.item = item;
    }
}
