/*
 * Holds what a bottom notification view shows: a type, either one line or two lines of text,
 * start-indicator drawable ids, bold flags, and toggles for progress, cancel, mute and long
 * display. Each mode setter sets a type and some of the fields. Fields it does not touch keep
 * their earlier values, so a model reused across calls carries them along. The view reads the
 * result back through the getters and isSingleLine.
 */
package com.vellerex.italk.gui.models;

import android.text.TextUtils;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.widgets.BottomNotificationView;

public class BottomNotificationModel {
    private BottomNotificationView.NotificationType type = BottomNotificationView.NotificationType.SessionMessage;
    private String singleLineMessage = "";
    private String firstLineMessage = "";
    private String secondLineMessage = "";
    /**
     * -1 means no indicator drawable. Only the PTT and SOS setters replace these two ids.
     */
    private int startIndicationBgResId = -1;
    private int startIndicationResId = -1;
    private boolean singleLineBold = false;
    private boolean firstLineBold = false;
    private boolean secondLineBold = false;
    /**
     * Stays 0 unless it is set through the gravity overload of setSessionMessage.
     */
    private int twoLinesGravity;
    private boolean showProgress = false;
    private boolean showCancelButton = false;
    /**
     * Set true by setPttLongMessage and false by setPttShortMessage. Nothing else changes it.
     */
    private boolean isShowLongTime = false;


    public BottomNotificationView.NotificationType getType() {
        return type;
    }

    public void setType(BottomNotificationView.NotificationType type) {
        this.type = type;
    }

    public String getSingleLineMessage() {
        return singleLineMessage;
    }


    public String getFirstLineMessage() {
        return firstLineMessage;
    }

    public String getSecondLineMessage() {
        return secondLineMessage;
    }

    public int getStartIndicationBgResId() {
        return startIndicationBgResId;
    }

    public int getStartIndicationResId() {
        return startIndicationResId;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isShowCancelButton() {
        return showCancelButton;
    }

    public boolean isShowLongTime() {
        return isShowLongTime;
    }

    /**
     * Set only by the setSessionMessage overload with the mute flag, or by the direct setters
     * below.
     */
    private boolean isShowMuteButton = false;
    private boolean isMute = false;

    public boolean isShowMuteButton() {
        return isShowMuteButton;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setShowMuteButton(boolean showMuteButton) {
        isShowMuteButton = showMuteButton;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isFirstLineBold() {
        return firstLineBold;
    }

    public boolean isSecondLineBold() {
        return secondLineBold;
    }

    public int getTwoLinesGravity() {
        return twoLinesGravity;
    }

    public boolean isSingleLineBold() {
        return singleLineBold;
    }

    /**
     * The layout choice comes from whether singleLineMessage has text, not from the type. For
     * example, setSOSMode("Help") fills singleLineMessage, giving true. On a fresh model,
     * setSOSMode("A", "B") leaves it empty, giving false.
     */
    public boolean isSingleLine() {
        return !TextUtils.isEmpty(singleLineMessage);
    }

    public void setSessionMessage(String sessionMessage) {
        this.singleLineMessage = sessionMessage;
        this.type = BottomNotificationView.NotificationType.SessionMessage;
    }

    /**
     * This two-line form always makes the second line bold and stores the given gravity.
     */
    public void setSessionMessage(String firstLineMessage, String secondLineMessage, int gravity) {
        this.firstLineMessage = firstLineMessage;
        this.secondLineMessage = secondLineMessage;
        this.secondLineBold = true;
        this.twoLinesGravity = gravity;
        this.type = BottomNotificationView.NotificationType.SessionMessage;
    }

    /**
     * This two-line form shows the mute button with the given state. It leaves the bold flags and
     * gravity unchanged.
     */
    public void setSessionMessage(String firstLineMessage, String secondLineMessage, boolean isMute) {
        this.type = BottomNotificationView.NotificationType.SessionMessage;
        this.firstLineMessage = firstLineMessage;
        this.secondLineMessage = secondLineMessage;
        this.isShowMuteButton = true;
        this.isMute = isMute;
    }

    /**
     * Shared by the long and short PTT setters, which differ only in isShowLongTime. Note the
     * argument order: the icon id comes before the background id.
     */
    private void setPttMessage(String singleLineMessage, int startIndicationResId, int startIndicationBgResId) {
        this.type = BottomNotificationView.NotificationType.OutgoingSessionInteraction;
        this.singleLineMessage = singleLineMessage;
        this.startIndicationBgResId = startIndicationBgResId;
        this.startIndicationResId = startIndicationResId;
    }

    public void setPttLongMessage(String singleLineMessage, int startIndicationResId, int startIndicationBgResId) {
        this.isShowLongTime = true;
        setPttMessage(singleLineMessage, startIndicationResId, startIndicationBgResId);
    }

    public void setPttShortMessage(String singleLineMessage, int startIndicationResId, int startIndicationBgResId) {
        this.isShowLongTime = false;
        setPttMessage(singleLineMessage, startIndicationResId, startIndicationBgResId);
    }

    /**
     * Focus mode shows two lines, with the second bold, and a cancel button.
     */
    public void setFocusModeButton(String firstLineMessage, String secondLineMessage) {
        this.type = BottomNotificationView.NotificationType.FocusMode;
        this.firstLineMessage = firstLineMessage;
        this.secondLineMessage = secondLineMessage;
        this.secondLineBold = true;
        showCancelButton = true;
    }

    /**
     * Uses the fixed SOS icon, a red background and a cancel button. If secondLineMessage is null
     * or empty, the model goes single-line with bold text. Otherwise it shows two lines with the
     * second bold.
     */
    public void setSOSMode(String firstLineMessage, String secondLineMessage) {
        this.type = BottomNotificationView.NotificationType.SOS;
        startIndicationResId = R.drawable.user_sos;
        startIndicationBgResId = R.drawable.notification_red_bg;
        showCancelButton = true;
        if (!TextUtils.isEmpty(secondLineMessage)) {
            this.firstLineMessage = firstLineMessage;
            this.secondLineMessage = secondLineMessage;
            this.secondLineBold = true;
        } else {
            this.singleLineBold = true;
            this.singleLineMessage = firstLineMessage;
        }
    }

    public void setSOSMode(String firstLineMessage) {
        // Passes an empty second line, which forces the single-line bold layout.
        setSOSMode(firstLineMessage, "");
    }

    /**
     * Connection mode is single-line and turns the progress indicator on.
     */
    public void setConnectivityMode(String singleLineMessage) {
        this.type = BottomNotificationView.NotificationType.Connection;
        this.singleLineMessage = singleLineMessage;
        showProgress = true;
    }

    /**
     * GPS mode sets only the type and text. Progress and cancel keep their earlier values.
     */
    public void setNoGPSMode(String singleLineMessage) {
        this.type = BottomNotificationView.NotificationType.GPS;
        this.singleLineMessage = singleLineMessage;

    }
}
