package com.vellerex.italk.gui.views.holders;

import android.view.View;
import android.widget.TextView;

import com.vellerex.italk.R;

/**
 * Outgoing chat row with a date header above the bubble; also used for the loading row.
 */
public class OutgoingChatMessageWithHeaderViewHolder extends OutgoingChatMessageViewHolder {

    private TextView textViewHeaderDate;

    public OutgoingChatMessageWithHeaderViewHolder(View itemView) {
        super(itemView);
        textViewHeaderDate = (TextView) itemView.findViewById(R.id.textViewHeaderDate);
    }

    public TextView getTextViewHeaderDate() {
        return textViewHeaderDate;
    }
}
