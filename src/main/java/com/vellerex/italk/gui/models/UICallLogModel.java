package com.vellerex.italk.gui.models;

import android.text.SpannableString;

import com.pelberen.sdk.models.CallLog;
import com.pelberen.sdk.models.CallLogAction;
import com.pelberen.sdk.models.CallLogState;

import java.util.Date;

/**
 * A call-log row for the UI. When the log has no contact, the row is built from the logged display
 * name and removeContactId instead.
 */
public class UICallLogModel extends UiContactModel {

    /**
     * The field name hides the type java.util.Date inside this class. That is why the getter and
     * setter spell the type out in full.
     */
    private Date Date;
    private String callLogLastActiveDisplayName;
    private String callLogLastActiveRoleColor;
    private CallLogState callLogState;
    private CallLogAction callLogAction;

    private boolean hasAttachment;
    private String chatMessage;
    private int unreadMessages;
    private boolean isRemoved;

    public UICallLogModel(CallLog callLog, String removeContactId, String checkConnectionStringFormat, String reconnectingMessageFormat, int badgeValue, boolean isRemovedContactAPtt, boolean isConnected, boolean isPTTMode) {
        // Both transmission types come from the active transmission, or are null when no
        // transmission is active.
        super(callLog.getContact(), callLog.getActiveTransmission() != null ? callLog.getActiveTransmission().getIncomingTransmissionType() : null, callLog.getActiveTransmission() != null ? callLog.getActiveTransmission().getOutgoingTransmissionType() : null, checkConnectionStringFormat, reconnectingMessageFormat, isConnected, isPTTMode);

        this.Date = callLog.getDate();

        this.callLogLastActiveDisplayName = callLog.getLastActiveSpeakerDisplayName();
        this.callLogLastActiveRoleColor = callLog.getLastActiveSpeakerRoleColor();
        this.callLogState = callLog.getCallLogState();
        this.callLogAction = callLog.getCallLogAction();

        this.hasAttachment = callLog.isHasAttachment();
        this.chatMessage = callLog.getChatMessage();
        this.unreadMessages = badgeValue;

        setPinned(callLog.isPinned());

        // When there is no contact, name, spannable and id come from the log and removeContactId.
        // isRemoved is set only here, and only when isRemovedContactAPtt is true.
        if (callLog.getContact() == null) {
            String contactDisplayName = callLog.getContactDisplayName();
            if (contactDisplayName != null) {
                // Hebrew gershayim is shown as a plain double quote
                contactDisplayName = contactDisplayName.replace("\u05f4", "\"");
            }
            setDisplayName(contactDisplayName);
            setSpannable(new SpannableString(contactDisplayName));
            if (isRemovedContactAPtt) {
                isRemoved = true;
            }
            setId(removeContactId);
        }
    }

    public java.util.Date getDate() {
        return Date;
    }

    public void setDate(java.util.Date date) {
        Date = date;
    }

    public String getCallLogLastActiveDisplayName() {
        return callLogLastActiveDisplayName;
    }

    public String getCallLogLastActiveRoleColor() {
        return callLogLastActiveRoleColor;
    }


    public CallLogState getCallLogState() {
        return callLogState;
    }

    public CallLogAction getCallLogAction() {
        return callLogAction;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    /**
     * Matching content also needs both dates to be non-null and equal. If either date is null the
     * result is false, even when both are null.
     */
    @Override
    public <T> boolean isContentTheSameAs(T otherItem){
        if (!(otherItem instanceof UICallLogModel))
            return false;
        UICallLogModel otherModel = (UICallLogModel) otherItem;
        if((super.isContentTheSameAs(otherModel))&&(Date!=null &&otherModel.Date!=null)){
            return Date.equals(otherModel.Date);
        } else {
            return false;
        }

    }
}
