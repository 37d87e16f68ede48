/*
 * Routes each broadcast to the parent handler for its action. onReceive first runs the empty init_
 * and then the parent onReceive, which stores the Context the update handlers use. It then
 * compares the action against the five constants; an unmatched or null action does nothing.
 */
package com.vellerex.italk.service.receiver;

import android.content.Context;
import android.content.Intent;

public final class AndroidNotificationReceiver_
    extends AndroidNotificationReceiver
{

    private void init_(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        // Must run before dispatch so context is set when mandatoryUpdate or recommendedUpdate
        // build their intents.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Comparing the constant to action rather than the reverse lets a null action fall through
        // without an exception.
        if (ACTIONS_MANDATORY_UPDATE.equals(action)) {
            mandatoryUpdate();
        } else {
            if (ACTIONS_RECOMMENDED_UPDATE.equals(action)) {
                recommendedUpdate();
            } else {
                if (ACTIONS_CANCEL_EMERGENCY.equals(action)) {
                    cancelEmergency();
                } else {
                    if (ACTIONS_EMERGENCY_NOW.equals(action)) {
                        emergencyNow();
                    } else {
                        if (ACTIONS_CANCEL_SOON_EMERGENCY.equals(action)) {
                            cancelSoonEmergency();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same strings as the parent's INTENT_ fields.
     */
    public final static String ACTIONS_CANCEL_EMERGENCY = "intent.iTalk.cancel_emergency";
    public final static String ACTIONS_CANCEL_SOON_EMERGENCY = "intent.iTalk.cancel_soon_emergency";
    public final static String ACTIONS_EMERGENCY_NOW = "intent.iTalk.emergency_now";
    public final static String ACTIONS_MANDATORY_UPDATE = "intent.iTalk.mandatory_software_update";
    public final static String ACTIONS_RECOMMENDED_UPDATE = "intent.iTalk.recommended_software_update";
}
