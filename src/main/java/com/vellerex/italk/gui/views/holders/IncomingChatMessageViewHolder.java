package com.vellerex.italk.gui.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerex.italk.R;

/**
 * Holder of an incoming chat row: adds the sender's avatar and the sender name shown in groups.
 */
public class IncomingChatMessageViewHolder extends ChatMessageViewHolder {

    private ImageView incomingMessageContactImage;
    private TextView textViewFrom;

    public IncomingChatMessageViewHolder(View itemView) {
        super(itemView);
        incomingMessageContactImage = (ImageView) itemView.findViewById(R.id.incomingMessageContactImage);
        textViewFrom = (TextView) itemView.findViewById(R.id.textViewFrom);
    }

    public ImageView getIncomingMessageContactImage() {
        return incomingMessageContactImage;
    }

    public TextView getTextViewFrom() {
        return textViewFrom;
    }
}
