package com.vellerex.italk.gui.views.holders;

import android.view.View;
import android.widget.TextView;

import com.vellerex.italk.R;

/**
 * Incoming chat row that also carries a date header and an unread-messages header; the adapter
 * decides which of the two parts are visible.
 */
public class IncomingChatMessageWithHeaderViewHolder extends IncomingChatMessageViewHolder {

    private TextView textViewHeaderDate;
    private TextView textViewUnreadMessages;

    public IncomingChatMessageWithHeaderViewHolder(View itemView) {
        super(itemView);
        textViewHeaderDate = (TextView) itemView.findViewById(R.id.textViewHeaderDate);
        textViewUnreadMessages = (TextView) itemView.findViewById(R.id.textViewUnreadMessages);
    }

    public TextView getTextViewHeaderDate() {
        return textViewHeaderDate;
    }

    public TextView getTextViewUnreadMessages() {
        return textViewUnreadMessages;
    }
}
