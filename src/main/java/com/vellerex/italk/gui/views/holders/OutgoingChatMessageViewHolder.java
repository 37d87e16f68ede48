package com.vellerex.italk.gui.views.holders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellerex.italk.R;

/**
 * Holder of an outgoing chat row: adds the delivery status line, the send spinner and the bubble
 * that the adapter tints.
 */
public class OutgoingChatMessageViewHolder extends ChatMessageViewHolder {

    private TextView status;
    private ProgressBar progressBarSendFile;
    private View bubbleView;

    public OutgoingChatMessageViewHolder(View itemView) {
        super(itemView);
        status = (TextView) itemView.findViewById(R.id.textViewStatus);
        progressBarSendFile = (ProgressBar) itemView.findViewById(R.id.progressBarSendFile);
        bubbleView = itemView.findViewById(R.id.bubbleView);
    }

    public TextView getStatus() {
        return status;
    }

    public ProgressBar getProgressBarSendFile() {
        return progressBarSendFile;
    }

    /**
     * Null when the row layout has no bubble (the loading row).
     */
    public View getBubbleView() {
        return bubbleView;
    }
}
