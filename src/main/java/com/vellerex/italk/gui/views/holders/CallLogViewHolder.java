package com.vellerex.italk.gui.views.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.UICallLogModel;
import com.vellerex.italk.gui.models.UIContactType;
import com.vellerex.italk.gui.models.UiContactModel;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.helpers.DateHelper;
import com.vellerex.italk.gui.views.listeners.PresentableContactCheckListener;
import com.vellerex.italk.gui.views.listeners.PresentableContactClickListener;
import com.pelberen.sdk.models.CallLogAction;
import com.pelberen.sdk.models.CallLogState;

/**
 * Row for one call-log entry: the date, an unread-chat counter, a mute marker, and an info line
 * built from the call state and the last action.
 */
public class CallLogViewHolder extends ClickableContactViewHolder {

    private static final String LOG_TAG = "CallLogViewHolder";
    Context context;
    private TextView TextViewDate;
    private View viewMuteContact;
    private TextView textViewChatCounter;
    private ConstraintLayout datePart;



    public CallLogViewHolder(View itemView, PresentableContactClickListener presentableContactClickListener, PresentableContactCheckListener presentableContactCheckListener) {
        super(itemView, presentableContactClickListener, presentableContactCheckListener);
        this.context = itemView.getContext();
        TextViewDate = (TextView) this.itemView.findViewById(R.id.TextViewDate);
        viewMuteContact = this.itemView.findViewById(R.id.viewMuteContact);
        textViewChatCounter = (TextView) this.itemView.findViewById(R.id.textViewChatCounter);
        datePart = (ConstraintLayout) this.itemView.findViewById(R.id.constraintLayout_datePart);
    }

    @Override
    protected void performBind(UiContactModel uiContactModel) {

        // Only UICallLogModel is bound. Any other model returns before super.performBind, so the
        // row gets no binding at all, not even click listeners.
        if (!(uiContactModel instanceof UICallLogModel)) {
            return;
        }
        final UICallLogModel callLogModel = (UICallLogModel) uiContactModel;
        super.performBind(uiContactModel);
        // In quick-action mode the date and chat counter are hidden so the row shows only the
        // selection state.
        if (!callLogModel.isQuickActionMode()) {
            setChatCounter(callLogModel.getUnreadMessages());
            if (TextViewDate != null) {
                if (callLogModel.getDate() != null) {
                    CharSequence formattedDate = DateHelper.getContactEventDisplayDate(context, callLogModel.getDate());
                    TextViewDate.setText(formattedDate);
                    TextViewDate.setVisibility(View.VISIBLE);
                } else {
                    TextViewDate.setVisibility(View.GONE);
                }
            }
        } else {
            if (TextViewDate != null) {
                TextViewDate.setVisibility(View.GONE);
            }
            if (relativeLayoutChatCounter != null) {
                relativeLayoutChatCounter.setVisibility(View.GONE);
            }
        }

        if (viewMuteContact != null) {
            // && binds tighter than ||, so a removed entry always shows the marker. Mute only
            // shows it outside quick-action mode.
            Boolean isMute = callLogModel.isRemoved() || uiContactModel.isMute() && !uiContactModel.isQuickActionMode();
            viewMuteContact.setVisibility(isMute ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setNoActiveTransmissionMode(UiContactModel uiContactModel) {
        // Runs before the type check, so models that are not call logs also lose the outgoing
        // indicator.
        setOutgoingTransmissionVisibility(false);
        if (!(uiContactModel instanceof UICallLogModel)) {
            return;
        }
        final UICallLogModel callLogModel = (UICallLogModel) uiContactModel;
        setOutgoingTransmissionVisibility(false);
        setCallDirection(callLogModel.getCallLogState());
        setCallLogAction(callLogModel.getCallLogAction(), callLogModel.isHasAttachment());
        setCallLogInfoText(callLogModel);
        setTransmissionVisibility(true);
        setCallLogActiveTransmissionRoleColor(callLogModel);

    }

    /**
     * Returns a speaker prefix only for groups, and null otherwise. Any state other than Incoming
     * or Busy_Incoming is treated as the local user's own transmission.
     */
    private String getLastActiveSpeakerText(UICallLogModel uiCallLogModel, Context context) {
        if (uiCallLogModel == null) {
            return null;
        }
        String lastActiveSpeakerText = null;
        if (uiCallLogModel.getUIContactType() == UIContactType.GROUP) {
            if (uiCallLogModel.getCallLogState() != CallLogState.Incoming && uiCallLogModel.getCallLogState() != CallLogState.Busy_Incoming) {
                lastActiveSpeakerText = context.getString(R.string.you);
            } else {
                lastActiveSpeakerText = uiCallLogModel.getCallLogLastActiveDisplayName();
            }
        }
        return lastActiveSpeakerText;
    }

    /**
     * Returns null when there is no action or nothing to show. A Message whose text is blank or
     * whitespace-only falls back to the attachment label, or to null if there is no attachment.
     */
    private String getActionText(UICallLogModel uiCallLogModel, Context context) {
        if (uiCallLogModel == null || uiCallLogModel.getCallLogAction() == null) {
            return null;
        }
        String actionText = null;
        switch (uiCallLogModel.getCallLogAction()) {
            case PTT:
                actionText = context.getString(R.string.ptt);
                break;
            case PTV:
                actionText = context.getString(R.string.ptv_button_text);
                break;
            case Message:
                if (uiCallLogModel.getChatMessage() != null && !TextUtils.isEmpty(uiCallLogModel.getChatMessage().trim())) {
                    // The original text is shown; trimming is used only for the blank check.
                    actionText = uiCallLogModel.getChatMessage();
                } else if (uiCallLogModel.isHasAttachment()) {
                    actionText = context.getString(R.string.attachment);
                }
                break;
            case Emergency:
                actionText = context.getString(R.string.emergency);
                break;
        }
        return actionText;
    }

    private void setCallLogActiveTransmissionRoleColor(UICallLogModel uiCallLogModel) {
        if (imageViewActiveSpeakerRoleColor == null) {
            return;
        }
        // Uses the same incoming-group condition as getLastActiveSpeakerText, so the role color
        // appears exactly when the prefix names another speaker.
        Boolean isRoleColorVisible = uiCallLogModel.getUIContactType() == UIContactType.GROUP
                && (uiCallLogModel.getCallLogState() == CallLogState.Incoming || uiCallLogModel.getCallLogState() == CallLogState.Busy_Incoming);
        if (isRoleColorVisible) {
            setImageRoleColor(imageViewActiveSpeakerRoleColor, uiCallLogModel.getCallLogLastActiveRoleColor());
        } else {
            imageViewActiveSpeakerRoleColor.setVisibility(View.GONE);
        }
    }

    private void setCallLogInfoText(UICallLogModel uiCallLogModel) {
        if (uiCallLogModel == null || textViewInfo == null) {
            return;
        }

        // Color precedence is busy, then Chat_Error, then Idle_Outgoing, and otherwise the dark
        // background color at half alpha.
        boolean isBusy = CallLogState.isBusy(uiCallLogModel.getCallLogState());
        int defaultColor = isBusy ? this.context.getResources().getColor(R.color.presence_busy)
                : uiCallLogModel.getCallLogState() == CallLogState.Chat_Error ? this.context.getResources().getColor(R.color.app_emergency)
                : uiCallLogModel.getCallLogState() == CallLogState.Idle_Outgoing ? this.context.getResources().getColor(R.color.idle_color)
                : ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(this.context, R.color.wb_bg_dark), 0.5f);

        Context context = textViewInfo.getContext();
        String speaker = getLastActiveSpeakerText(uiCallLogModel, context);
        String actionText = getActionText(uiCallLogModel, context);

        // Built as "<speaker>: <action> <state>". For example, an outgoing group PTT that hit busy
        // gives the "you" string, ": ", the PTT string, a space and the busy string. Without an
        // action, the busy or idle suffix starts with a space.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(speaker)) {
            stringBuilder.append(String.format("%s: ", speaker));
        }
        if (!TextUtils.isEmpty(actionText)) {
            stringBuilder.append(actionText);
        }
        if (isBusy) {
            stringBuilder.append(String.format(" %s", context.getString(R.string.busy)));

        } else if (uiCallLogModel.getCallLogState() == CallLogState.Idle_Outgoing) {
            stringBuilder.append(String.format(" %s", context.getString(R.string.idle)));
        }
        textViewInfo.setTextColor(defaultColor);
        String infoText = stringBuilder.toString();
        textViewInfo.setText(infoText);

    }

    private void setChatCounter(int unreadMessages) {

        // Zero hides both the counter container and its text.
        if (unreadMessages == 0) {
            relativeLayoutChatCounter.setVisibility(View.GONE);
            textViewChatCounter.setVisibility(View.GONE);

        } else {
            // The display is capped: 150 shows "+99", while 99 shows "99".
            if (unreadMessages > 99) {
                textViewChatCounter.setText("+99");
            } else {
                textViewChatCounter.setText(Integer.toString(unreadMessages));
            }
            relativeLayoutChatCounter.setVisibility(View.VISIBLE);
            textViewChatCounter.setVisibility(View.VISIBLE);
        }
    }

    private void setCallLogAction(CallLogAction callLogAction, boolean hasAttachment) {

        if (callLogAction == null) {
            return;
        }

        switch (callLogAction) {
            case PTT:
                getImageViewActionType().setColorFilter(ContextCompat.getColor(context, R.color.wb_bg_dark));
                getImageViewActionType().setImageResource(R.drawable.ptt_indication);
                break;
            case PTV:
                getImageViewActionType().setColorFilter(ContextCompat.getColor(context, R.color.wb_bg_dark));
                getImageViewActionType().setImageResource(R.drawable.ptv_indication);
                break;
            case Message:
                getImageViewActionType().setColorFilter(ContextCompat.getColor(context, R.color.wb_bg_dark));
                getImageViewActionType().setImageResource(hasAttachment ? R.drawable.attachment_file : R.drawable.chat_indication);
                break;
            case Emergency:
                getImageViewActionType().setImageResource(R.drawable.sos_indication);
                break;
        }
    }

    /**
     * Busy_Incoming shares the incoming arrow. Chat_Error and Idle_Outgoing are drawn as outgoing.
     */
    private void setCallDirection(CallLogState callState) {
        if (callState == null) {
            return;
        }
        switch (callState) {
            case Incoming:
            case Busy_Incoming:
                getImageViewDirection().setImageResource(R.drawable.incoming_call);
                break;
            case Outgoing:
            case Busy_Outgoing:
            case Chat_Error:
            case Idle_Outgoing:
                getImageViewDirection().setImageResource(R.drawable.outgoing_call);
                break;
        }
    }


}
