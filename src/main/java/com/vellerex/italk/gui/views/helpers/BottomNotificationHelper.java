/*
 * Decides what the bottom notification bar shows and hands the result to a BottomNotificationView.
 * Each update builds a fresh BottomNotificationModel by checking a fixed priority: PTT state, then
 * an active session, then connectivity, local emergency, focus mode and missing GPS, and finally
 * prompts based on the reply contact. The first case that fills the model ends the update. The
 * contact chosen along the way is kept in bottomNotificationContactId for
 * getBottomNotificationContactId. initialize must supply a context and a view before updates reach
 * the view; until then updateBottomNotificationView does nothing.
 */
package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.LocationManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.BottomNotificationModel;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.widgets.BottomNotificationView;
import com.vellerex.italk.service.models.LoginState;
import com.pelberen.sdk.models.ActiveTransmission;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.TransmissionType;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.sip.CallStateReason;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BottomNotificationHelper {

    /**
     * The manager fields below are set by BottomNotificationHelper_ when an instance is built;
     * this class reads them without null checks.
     */
    @Bean
    ServiceConnectionManager serviceConnectionManager;

    @Bean
    AddressBookManager addressBookManager;

    @Bean
    ApplicationDataManager applicationDataManager;

    @Bean
    VoiceManager voiceManager;

    @Bean
    SettingsManager settingsManager;

    @Bean
    ActivityManager activityManager;

    @Bean
    LocationManager locationManager;

    private Context context;
    private BottomNotificationView bottomNotificationView;
    private BottomNotificationModel bottomNotificationModel;

    /**
     * Stays false until initialize runs. It gates updateBottomNotificationView, the view push in
     * showNoGPSMessage and updateNotificationConnectivityMessage.
     */
    private boolean initialize = false;
    /**
     * Starts empty. Each model update sets it to the active contact, or else the reply contact.
     * During a local emergency it is overwritten with the emergency contact id, or with "" when
     * there is none.
     */
    private String bottomNotificationContactId = "";

    /**
     * Sets the flag and stores both references as given; neither is checked for null.
     */
    public void initialize(Context context, BottomNotificationView bottomNotificationView) {
        initialize = true;
        this.context = context;
        this.bottomNotificationView = bottomNotificationView;
    }

    public void updateBottomNotificationView(PttState pttState, CallStateReason callStateReason, boolean showNoGpsModeMessage) {

        // Before initialize the context is null and the model's context.getString calls would
        // throw, so the whole update is skipped.
        if (!initialize) return;

        // The model is rebuilt before setModel so the view always receives the object just built,
        // never a partly filled older one.
        updateNotificationModel(pttState, callStateReason, showNoGpsModeMessage);
        bottomNotificationView.setModel(bottomNotificationModel);
    }

    public String getBottomNotificationContactId() {

        // An empty id means no update has run yet, or the last emergency update found no contact.
        // In both cases the reply contact is returned instead.
        return TextUtils.isEmpty(bottomNotificationContactId) ? voiceManager.getReplyContactId() : bottomNotificationContactId;
    }

    public void showNoGPSMessage() {

        // This replaces the model and hands it to the view once initialized. With no context,
        // the model stays empty.
        bottomNotificationModel = new BottomNotificationModel();
        if (context != null) {
            bottomNotificationModel.setNoGPSMode(context.getString(R.string.no_gps_show_last_location));
        }
        if (initialize) bottomNotificationView.setModel(bottomNotificationModel);
    }

    /**
     * Active, Pending and None return false. Every other state, such as Failed or ContactBusy,
     * returns true. A null state throws NullPointerException from the enum switch.
     */
    public boolean isUpdateWithDelay(PttState pttState) {

        switch (pttState) {

            case Active:
            case Pending:
            case None:
                return false;
            default:
                return true;
        }
    }

    /**
     * Synchronized so concurrent updates cannot interleave while replacing the shared model and
     * bottomNotificationContactId. Each branch writes at most one message and returns, so the
     * order of the checks sets their priority.
     */
    private synchronized void updateNotificationModel(PttState pttState, CallStateReason callStateReason, boolean showNoGpsModeMessage) {

        // A new model each time means fields set for an earlier state never leak into the current
        // one.
        bottomNotificationModel = new BottomNotificationModel();
        Contact replyContact = addressBookManager.getContact(voiceManager.getReplyContactId());

        // The active contact wins over the reply contact. If both are null, the transmission
        // lookup below uses a null id.
        bottomNotificationContactId = voiceManager.getActiveContactId()!=null ? voiceManager.getActiveContactId() : voiceManager.getReplyContactId();
        ActiveTransmission activeTransmission = activityManager.getActiveTransmissions(bottomNotificationContactId);

        //PTT Short/Long message;
        if (pttState != null && updateNotificationPttMessage(pttState, callStateReason)) {
            // Pending, Failed, FailedContactNotified, UnlockPTTButton, PriorityOverrideAlert and
            // ContactBusy end the update here. Other states, such as Active or None, fall through
            // to the checks below.
            return;
        }

        //Session active message
        if (activeTransmission != null && isActiveTransmissionNotMute() && !applicationDataManager.getMyPresence().isEmergency()) {
            // A session message appears only when the active contact is not muted and the local
            // user is not in emergency. Incoming talk takes precedence over outgoing talk.
            if (TransmissionType.isActive(activeTransmission.getIncomingTransmissionType())) {
                setActiveTransmissionNotification(activeTransmission);
            } else if (TransmissionType.isActive(activeTransmission.getOutgoingTransmissionType())) { //You are talking message
                // The outgoing message is start-aligned, unlike the centered prompts below. With
                // no reply contact, nothing is written.
                if(replyContact!=null)
                    bottomNotificationModel.setSessionMessage(context.getString(R.string.you_are_talking) ,  replyContact.getDisplayName(), Gravity.CENTER_VERTICAL | Gravity.START);
            }
            // Returns even when neither direction is active, which leaves the model empty and
            // skips the connectivity and other checks.
            return;
        }

        // needShowSosFocusModeGpsMessage writes the model itself when it returns true, so only the
        // false case needs a reply-contact prompt.
        if (!needShowSosFocusModeGpsMessage(replyContact, showNoGpsModeMessage)) {

            // With no reply contact, or a muted one, the user is asked to pick a contact instead
            // of being offered PTT.
            if(replyContact==null || replyContact.isMute()){
                bottomNotificationModel.setSessionMessage(context.getString(R.string.select_contact));
            }else {
                // While the bound service reports PTT disabled during a cellular call, that
                // message replaces the talk prompt.
                if(serviceConnectionManager.getBoundService().isPttButtonDisableDuringCellularCall()){
                    bottomNotificationModel.setSessionMessage(context.getString(R.string.start_ptt_during_cellular));
                }else {
                    // Active shows "you are talking" centered. Any other state that reaches here,
                    // for example None, shows the PTT-to prompt with the same contact name.
                    if(pttState == PttState.Active) {
                        bottomNotificationModel.setSessionMessage(context.getString(R.string.you_are_talking) ,  replyContact.getDisplayName(), Gravity.CENTER);
                    }else{
                        bottomNotificationModel.setSessionMessage(context.getString(R.string.ptt_to_message) ,  replyContact.getDisplayName(), Gravity.CENTER);
                    }
                }
            }

        }

    }

    /**
     * Returns false when the active contact id is null or empty, when the address book has no such
     * contact, or when that contact is muted.
     */
    public boolean isActiveTransmissionNotMute()
    {
        if (TextUtils.isEmpty(voiceManager.getActiveContactId()))
        {
            return false;
        }

        Contact activeTransmissionContact = addressBookManager.getContact(voiceManager.getActiveContactId());
        return (activeTransmissionContact != null && !activeTransmissionContact.isMute());
    }

    /**
     * Runs the checks in order: connectivity, local emergency, focus mode, then GPS. The first one
     * that writes into the current model returns true. It writes to bottomNotificationModel
     * without creating it, so a model must already exist from updateNotificationModel or
     * showNoGPSMessage.
     */
    public boolean needShowSosFocusModeGpsMessage(Contact contactReply, boolean showNoGpsModeMessage) {

        //Connectivity message
        if (updateNotificationConnectivityMessage()) return true;

        //To emergency contact name message
        if (updateNotificationToEmergency(contactReply)) return true;

        //Focus mode message
        if (!TextUtils.isEmpty(settingsManager.getFocusModeContactId())) {
            // The message is triggered by a non-empty focus id in settings, but the name comes
            // from addressBookManager's current focus contact. If that lookup fails, the name is
            // shown empty.
            Contact focusModeContact = addressBookManager.getContact(addressBookManager.getCurrentFocusContactId());
            bottomNotificationModel.setFocusModeButton(context.getString(R.string.focus_mode), focusModeContact != null ? focusModeContact.getDisplayName() : "");
            return true;
        }

        //Gps message
        if (showNoGpsModeMessage && (!locationManager.getLocationIsEnabled() || locationManager.getLastLocation()==null)) {
            bottomNotificationModel.setNoGPSMode(context.getString(R.string.no_gps_show_last_location));
            return true;
        }

        return false;

    }

    /**
     * Example: a group "Team" in which "Ann" is talking, not muted, gives the title "Team" and the
     * line "Ann " plus the who_is_talking text. A one-to-one session with Ann gives the title
     * "Ann" and only the who_is_talking text.
     */
    private void setActiveTransmissionNotification(ActiveTransmission activeTransmission) {

        String groupName = "";
        String whoIsTalking = "";

        boolean isCurrentSessionMuted = isCurrentSessionMuted(activeTransmission);
        groupName = getGroupName(voiceManager.getActiveContactId());

        String whoIsInTalk = activeTransmission.getActiveContactDisplayName();

        //if the session not group - display the contact name
        String action_title = TextUtils.isEmpty(groupName) ? whoIsInTalk : groupName;


        String resId = isCurrentSessionMuted ? context.getString(R.string.who_is_muted) : context.getString(R.string.who_is_talking);
        whoIsTalking = TextUtils.isEmpty(groupName) ? resId : String.format("%s %s", whoIsInTalk, resId);

        bottomNotificationModel.setSessionMessage(action_title,  whoIsTalking ,  isCurrentSessionMuted);

    }

    /**
     * Only a Group yields a name. A one-to-one contact, or an id with no contact, yields "", which
     * callers treat as "not a group session".
     */
    private String getGroupName(String activeTransmissionId) {

        Contact activeTransmissionContact = addressBookManager.getContact(activeTransmissionId);
        return (activeTransmissionContact instanceof Group) ? activeTransmissionContact.getDisplayName() : "";
    }

    /**
     * Resolves the session's transmission first. A lookup that finds nothing reaches the null
     * check below and gives false.
     */
    public boolean isCurrentSessionMuted(String sessionID) {

        return isCurrentSessionMuted(activityManager.getActiveTransmissions(sessionID));
    }

    public boolean isCurrentSessionMuted(ActiveTransmission activeTransmission) {

        if (activeTransmission == null) {
            return false;
        }

        boolean isActiveIncomingTransmission = TransmissionType.isActive(activeTransmission.getIncomingTransmissionType());

        // The mute flag is consulted only for an active incoming transmission that has a speaker
        // id. Outgoing talk and transmissions without a speaker report not muted.
        if (TextUtils.isEmpty(activeTransmission.getActiveContactId()) || !isActiveIncomingTransmission) {
            return false;
        } else {
            return activeTransmission.getIsCurrentTransmissionMuted();
        }
    }

    private boolean updateNotificationPttMessage(PttState pttState, CallStateReason callStateReason) {
        // -1 means "not chosen". States missing from the switch leave the message and icon at -1,
        // so the method returns false and lets other messages show.
        int bottomMessageResource = -1;
        int bottomLeftIconResource = -1;
        int bottomBackgroundResource = -1;

        switch (pttState) {

            case Pending:
                bottomMessageResource = R.string.ptt_pending;
                bottomLeftIconResource = R.drawable.notification_orange_indicator;
                bottomBackgroundResource = R.drawable.notification_orange_bg;
                break;
            case Failed:
                bottomLeftIconResource = R.drawable.notification_red_indicator;
                bottomBackgroundResource = R.drawable.notification_red_bg;

                // The two unavailable reasons get a specific text. Every other reason, including
                // null, gets the generic failure text.
                if (callStateReason == CallStateReason.Unavailable || callStateReason == CallStateReason.Temporarily_Unavailable) {
                    bottomMessageResource = R.string.ptt_user_unavailable;
                } else {
                    bottomMessageResource = R.string.ptt_failed;
                }
                break;
            case FailedContactNotified:
                bottomMessageResource = R.string.ptt_failed_contact_notified;
                bottomLeftIconResource = R.drawable.notification_orange_indicator;
                bottomBackgroundResource = R.drawable.notification_orange_bg;
                break;
            case UnlockPTTButton:
                bottomMessageResource = R.string.tap_to_unlock;
                bottomLeftIconResource = R.drawable.notification_orange_indicator;
                bottomBackgroundResource = R.drawable.notification_orange_bg;
                break;
            case PriorityOverrideAlert:
                bottomMessageResource = R.string.ptt_priority_override;
                bottomLeftIconResource = R.drawable.notification_orange_indicator;
                bottomBackgroundResource = R.drawable.notification_orange_bg;
                break;
            case ContactBusy:
                bottomMessageResource = R.string.ptt_contact_busy;
                bottomLeftIconResource = R.drawable.notification_orange_indicator;
                bottomBackgroundResource = R.drawable.notification_orange_bg;
                break;

        }

        if (bottomMessageResource != -1 && bottomLeftIconResource != -1) {
            // Pending uses the short message style and every other handled state uses the long
            // one. Only Failed uses the red drawables; the rest use orange.
            if(pttState == PttState.Pending){
                bottomNotificationModel.setPttShortMessage(context.getString(bottomMessageResource), bottomLeftIconResource, bottomBackgroundResource);
            }
            else{
                bottomNotificationModel.setPttLongMessage(context.getString(bottomMessageResource), bottomLeftIconResource, bottomBackgroundResource);
            }

            return true;
        }

        return false;
    }

    /**
     * In local emergency, the id is taken from the emergency contact, then the reply contact, then
     * "". An empty id shows plain SOS mode, and a known contact shows SOS with its name. An id
     * with no address-book entry returns false, so later checks still run, while the field keeps
     * that id.
     */
    private boolean updateNotificationToEmergency(Contact contactReply) {

        boolean isLocalEmergency = applicationDataManager.getMyPresence().isEmergency();

        if (isLocalEmergency) {

            bottomNotificationContactId = (voiceManager.getEmergencyContactId() != null ? voiceManager.getEmergencyContactId() : contactReply != null ? contactReply.getId() : "");

            if (TextUtils.isEmpty(bottomNotificationContactId)) {

                bottomNotificationModel.setSOSMode(context.getString(R.string.sos_mode));
                return true;

            } else {
                //Set SOS MODE with emergency recent contact
                Contact emergencyContact = addressBookManager.getContact(bottomNotificationContactId);
                if (emergencyContact != null) {
                    bottomNotificationModel.setSOSMode(context.getString(R.string.sos_mode), emergencyContact.getDisplayName());
                    return true;
                }
            }
    }

    return false;
}

    /**
     * Returns false before initialize, because context is needed for the text.
     */
    private boolean updateNotificationConnectivityMessage(){

        if (!initialize) return false;

        final Connectivity connectivity = applicationDataManager.getConnectivity();
        boolean isConnected = (applicationDataManager.getLoginState() == LoginState.LoginSuccess);

        // When not logged in, only No_Internet gets a message. For example, logged out while
        // Connecting returns false, while logged in while Connecting shows the connecting text.
        if (!isConnected && connectivity != Connectivity.No_Internet)
            return false;

        int connectivityResource = -1;

        switch (connectivity) {

            case Connecting:
                connectivityResource = R.string.connecting;
                break;
            case Connecting_Chat:
            case Connecting_Voice:
                connectivityResource = R.string.reconnecting;
                break;
            case No_Internet:
                connectivityResource = R.string.try_connecting;
                break;
            case Connected:
                return false;
        }

        // A connectivity value missing from the switch writes nothing but still returns true. That
        // stops the later emergency, focus and GPS checks and leaves the model without a message.
        if (connectivityResource != -1) {
            bottomNotificationModel.setConnectivityMode(context.getString(connectivityResource));
        }

        return true;
    }

}
