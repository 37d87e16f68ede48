/*
 * Handles the app's own update and emergency broadcasts. onReceive only keeps the Context; the
 * subclass AndroidNotificationReceiver_ picks a handler by action. The two update handlers restart
 * the app at StartActivity's contacts tab, and the three emergency handlers post events on the
 * service event bus.
 */
package com.vellerex.italk.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellerex.italk.gui.activities.StartActivity;
import com.vellerex.italk.gui.activities.StartActivity_;
import com.vellerex.italk.service.receiver.events.CancelEmergencyEvent;
import com.vellerex.italk.service.receiver.events.CancelSoonEmergencyEvent;
import com.vellerex.italk.service.receiver.events.EmergencyNowEvent;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;

public class AndroidNotificationReceiver extends BroadcastReceiver {

    /**
     * These strings match the ACTIONS_ constants that AndroidNotificationReceiver_ compares
     * against.
     */
    public final String INTENT_MANDATORY_UPDATE_VERSION = "intent.iTalk.mandatory_software_update";
    public final String INTENT_RECOMMENDED_UPDATE_VERSION = "intent.iTalk.recommended_software_update";
    public final String INTENT_CANCEL_EMERGENCY = "intent.iTalk.cancel_emergency";
    public final String INTENT_EMERGENCY_NOW = "intent.iTalk.emergency_now";
    public final String INTENT_CANCEL_SOON_EMERGENCY = "intent.iTalk.cancel_soon_emergency";

    /**
     * Set on each onReceive; mandatoryUpdate and recommendedUpdate depend on it being set first.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
    }


    public void mandatoryUpdate() {

        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-activity
        // context, and CLEAR_TASK drops the existing task so the app starts fresh at contacts.
        Intent intent = StartActivity_.intent(context).selectTabExtra(StartActivity.MainTabs.contacts).flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
        if (context != null)
            context.startActivity(intent);

    }

    public void recommendedUpdate() {

        // Same launch as mandatoryUpdate, plus the showRecommendedUpdate extra.
        Intent intent = StartActivity_.intent(context).selectTabExtra(StartActivity.MainTabs.contacts).showRecommendedUpdate(true).flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
        if (context != null)
            context.startActivity(intent);

    }

    /**
     * Needs no Context; only posts the event.
     */
    public void cancelEmergency() {
        ServiceEventBusProvider.get().post(new CancelEmergencyEvent());
    }

    public void emergencyNow() {
        ServiceEventBusProvider.get().post(new EmergencyNowEvent());
    }

    public void cancelSoonEmergency() {
        ServiceEventBusProvider.get().post(new CancelSoonEmergencyEvent());
    }
}
