/*
 * Shows a bottom notification bar and keeps it current: UI events, user actions and resume each
 * trigger a redraw through the helper, which gets the PTT state, the call-state reason and a
 * GPS-message flag. onResume binds the helper to the view and makes this fragment the view's
 * listener. User actions on the bar (cancel SOS, leave focus mode, mute the current speaker, open
 * a talk screen) change manager state, redraw, and then notify an optional host listener. While a
 * delayed PTT message is pending, a flag keeps incoming-transmission events from redrawing until
 * the delayed update clears it.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.TalkActivity_;
import com.vellerex.italk.gui.events.UIActivePttChangedEvent;
import com.vellerex.italk.gui.events.UICellularCallStateChangedEvent;
import com.vellerex.italk.gui.events.UIChangeDeviceLocationModeEvent;
import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.events.UIContactPttStateChangedEvent;
import com.vellerex.italk.gui.events.UIContactTransmissionChangeEvent;
import com.vellerex.italk.gui.events.UILocationChangedEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.events.UISettingsChangedEvent;
import com.vellerex.italk.gui.managers.ActivityManager;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.managers.ApplicationDataManager;
import com.vellerex.italk.gui.managers.LocationManager;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.gui.models.BottomNotificationModel;
import com.vellerex.italk.gui.views.helpers.BottomNotificationHelper;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.widgets.BottomNotificationView;
import com.pelberen.sdk.models.ActiveTransmission;
import com.pelberen.sdk.models.PttState;
import com.pelberen.sdk.models.sip.CallStateReason;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class BottomNotificationFragment extends BaseFragment implements BottomNotificationView.BottomNotificationListener {

    @ViewById(R.id.bottom_notification_view)
    BottomNotificationView bottomNotificationView;

    @Bean
    BottomNotificationHelper bottomNotificationHelper;

    @Bean
    VoiceManager voiceManager;

    @Bean
    DialogHelper dialogHelper;

    @Bean
    ApplicationDataManager applicationDataManager;

    @Bean
    SettingsManager settingsManager;

    @Bean
    AddressBookManager addressBookManager;

    @Bean
    ActivityManager activityManager;

    @Bean
    LocationManager locationManager;

    /**
     * Implemented by the host. showGPSMessage lets the host turn on the GPS message in addition to
     * the layout attribute.
     */
    public interface BottomNotificationFragmentListener {
        void openTalkActivity(String contactId);
        void onContactMutedButtonClick(boolean unMute, String contactId);
        void onFocusContactCancelButtonClick();
        boolean showGPSMessage();
    }

    /**
     * Set once from the layout attribute in onInflate. It is OR'd with the listener's answer
     * wherever the GPS flag is decided.
     */
    private boolean showGPSMessage = false;
    /**
     * Optional. When it is null, onClick starts the talk activity itself and the other callbacks
     * are skipped.
     */
    BottomNotificationFragmentListener listener;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // No default style attribute or resource is given, so only the values in the layout tag
        // and theme apply.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.BottomNotificationFragment,0, 0);

        try {
            // first (and only read) attribute of the styleable: show GPS message flag
            showGPSMessage = a.getBoolean(0,false);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading the
            // attribute throws.
            a.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The helper is bound to the view before the listener is set and before the first redraw,
        // so later clicks and events use a bound helper.
        bottomNotificationHelper.initialize(getContext(), bottomNotificationView);
        bottomNotificationView.setListener(this);
        updateBottomNotificationView();
    }

    public interface BottomNotificationInteraction {
        void updateBottomNotification();
    }

    /**
     * This method temporarily mutes/unmutes contact
     *
     * @param contactId - contact id
     */
    private void tempMuteContact(String contactId, boolean isMute) {
        // A null or empty id makes this a no-op.
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        
        // The voice session's mute is changed only when the address book accepts the temporary
        // mute, which keeps the two in step.
        if (addressBookManager.setTempMute(contactId, isMute)) {
            voiceManager.setIsCurrentSessionMute(contactId, isMute);
        }
    }

    /**
     * onCancelSOSButtonClick
     */
    private void onCancelSOSButtonClick (){
        // Cancel leaves the presence as it is. OK restores the previous presence and then redraws
        // so the SOS notice disappears.
        dialogHelper.showCancelEmergencyDialog(getContext(), new DialogHelper.EmergencyDialogListener() {
            @Override
            public void emergencyDialogOnCancelClick() {
                // Do Nothing
            }

            @Override
            public void emergencyDialogOnOkClick() {
                applicationDataManager.returnToPreviousPresence();
                updateBottomNotificationView();
            }
        });
    }

    //Go out From Focus Mode.
    private void onFocusModeButtonClick (){
        // An empty focus contact id ends focus mode. The bar is redrawn before the host is told.
        settingsManager.setFocusModeContactId("");
        updateBottomNotificationView();
        if (listener != null) {
            listener.onFocusContactCancelButtonClick();
        }
    }

    /**
     * BottomNotificationFragment_ runs this 4000 ms later, so the state message shows until then.
     */
    protected void updatePttToInfoMessageWithDelay() {
        updateBottomNotificationView();
        // The flag is cleared only after the redraw, so incoming-transmission events cannot
        // repaint over the delayed message before it is replaced.
        isSessionMessageDelay = false;
    }

    /**
     * updateBottomNotificationView
     *
     * @param contactPttState      - ptt state from event
     * @param callStateReason -call state reason from event
     */
    public void updateBottomNotificationView(PttState contactPttState, CallStateReason callStateReason) {
        // && binds tighter than ||, so the flag is (listener present and it asks) or the layout
        // flag. Example: no listener and the attribute is true gives true.
        boolean showGPSMessageFlag = listener != null && listener.showGPSMessage() || showGPSMessage;
        bottomNotificationHelper.updateBottomNotificationView(contactPttState, callStateReason, showGPSMessageFlag);
    }

    /**
     * updateBottomNotificationView method
     */
    public void updateBottomNotificationView() {
        // Redraws with no event-specific PTT state or call-state reason.
        updateBottomNotificationView(null, null);
    }

    public void setListener(BottomNotificationFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Set while a PTT state message is being held on screen. It is checked only by the
     * transmission handler.
     */
    private boolean isSessionMessageDelay = false;
    /**
     * onEvent - UIContactTransmissionChangeEvent
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onEvent(UIContactTransmissionChangeEvent event) {
        // Only incoming transmissions redraw, and only when no delayed PTT message is pending.
        if (!isSessionMessageDelay) {
            if (event.isIncoming()) {
                updateBottomNotificationView();
            }
        }
    }

    /**
     * onEvent - UIContactPttStateChangedEvent
     *
     * @param event - contact ptt state changed event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIContactPttStateChangedEvent event) {

        // The bar first shows the event's state and reason. If the helper says this state needs a
        // delay, the flag is raised before the delayed update is requested.
        updateBottomNotificationView(event.getState(), event.getCallStateReason());

        if (bottomNotificationHelper.isUpdateWithDelay(event.getState())) {
            isSessionMessageDelay = true;
            updatePttToInfoMessageWithDelay();
        }
    }

    /**
     * onEvent - UIConnectivityChangedEvent
     *
     * @param event - connectivity changed event
     */
    @SuppressWarnings("unused")
    @Subscribe(priority = 8,sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIConnectivityChangedEvent event) {
        // Sticky, so the last connectivity event is also delivered on registration and the bar is
        // drawn for the current connectivity at once.
        updateBottomNotificationView();
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEvent(UIMyUserPresenceChangeEvent event) {
        updateBottomNotificationView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UILocationChangedEvent event) {
    	// Checks only the layout flag, unlike the location-mode handler, which also asks the
    	// listener.
    	if(showGPSMessage) {
    		updateBottomNotificationView();        	
        }
    }

    @Subscribe(priority = 9, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIChangeDeviceLocationModeEvent event) {
        // Uses the same condition as the GPS flag in updateBottomNotificationView, so it redraws
        // only when a GPS message could be shown.
        if (showGPSMessage || listener != null && listener.showGPSMessage()) {
            updateBottomNotificationView();
        }
    }


    /**
     * onEvent - UIActivePttChangedEvent
     *
     * @param event - active ptt changed event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIActivePttChangedEvent event) {

        // getContext() is null once the fragment is detached, so the redraw is skipped then.
        if (getContext() == null) {
            return;
        }
        updateBottomNotificationView();
    }

    /**
     * onEvent - UICellularCallStateChangedEvent
     * @param event
     */
    @Subscribe
    public void onEvent(UICellularCallStateChangedEvent event) {
        // The default EventBus thread mode is POSTING, so this redraw runs on whichever thread
        // posted the event.
        updateBottomNotificationView();
    }


    /**
     * onEvent - UISettingsChangedEvent
     * @param event
     */
    @Subscribe
    public void onEvent(UISettingsChangedEvent event) {
        updateBottomNotificationView();
    }

    @Override
    public void onCancelButtonClick(BottomNotificationModel model) {

        // A null model is ignored. Types other than SOS and FocusMode do nothing.
        if (model == null) {
            return;
        }

        if (model.getType() == BottomNotificationView.NotificationType.SOS)
            onCancelSOSButtonClick();
        else if (model.getType() == BottomNotificationView.NotificationType.FocusMode)
            onFocusModeButtonClick();
    }

    @Override
    public void onMuteButtonClick(boolean mute) {

        String contactId = null;

        // The reply contact wins if it has an active transmission. Otherwise the active contact is
        // used, but only if it has a transmission with an incoming type; otherwise the id becomes
        // null and the method returns.
        ActiveTransmission reply = activityManager.getActiveTransmissions(voiceManager.getReplyContactId());
        if (reply != null) {
            contactId = voiceManager.getReplyContactId();
        } else {

            contactId = voiceManager.getActiveContactId();
            ActiveTransmission active = activityManager.getActiveTransmissions(contactId);

            if (active == null || active.getIncomingTransmissionType() == null) {
                contactId = null;
            }
        }

        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        // The toggle follows the helper's view of the current mute, not the mute argument, which
        // is only passed on to the listener. Example: a muted session gives isMute false, so the
        // contact is unmuted.
        tempMuteContact(contactId, !bottomNotificationHelper.isCurrentSessionMuted(contactId));
        updateBottomNotificationView();

        if (listener != null) {
            listener.onContactMutedButtonClick(mute, contactId);
        }
    }


    @Override
    public void onClick(BottomNotificationModel bottomNotificationModel) {

        if (bottomNotificationModel == null) {
            return;
        }

        // The contact comes from the helper, not from the clicked model; the model is only checked
        // for null.
        String contactId = bottomNotificationHelper.getBottomNotificationContactId();

        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        if (listener != null) {
            listener.openTalkActivity(contactId);
        }
        else {
            // Without a host listener, the talk activity is started directly with the contact id
            // as an extra.
            TalkActivity_
                    .intent(this)
                    .contactId(contactId)
                    .start();
        }
    }
}
