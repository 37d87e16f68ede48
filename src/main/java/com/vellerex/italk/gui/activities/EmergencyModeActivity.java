/*
 * Emergency screen that finishes itself when the loaded account lacks SOS status, when presence
 * leaves emergency for a connected non-emergency mode, or when the fragment calls exit.
 */
package com.vellerex.italk.gui.activities;

import com.vellerex.italk.gui.events.UIAccountLoadedEvent;
import com.vellerex.italk.gui.events.UIMyUserPresenceChangeEvent;
import com.vellerex.italk.gui.fragments.EmergencyModeFragment;
import com.pelberen.sdk.models.presence.PresenceMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmergencyModeActivity extends BaseActivity implements EmergencyModeFragment.EmergencyModeFragmentListener {

    /**
     * Being sticky, the latest account event arrives as soon as the activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UIAccountLoadedEvent event) {

        // close the emergency screen when the account has no SOS status
        if (event.getAccount() == null || !event.getAccount().getAccountSettings().isSOS()) {
            finish();
        }
    }

    @Subscribe(priority = 8, threadMode = ThreadMode.POSTING)
    @Override
    public void onEvent(UIMyUserPresenceChangeEvent event) {

        // POSTING mode, which cancelEventDelivery requires, and priority 8 let this handler run
        // before lower-priority subscribers. Any other change is consumed here, so those
        // subscribers never see it.
        if (event.previousPresence.isEmergency() && event.presence.isConnected()
                && event.presence.getPresenceMode() != PresenceMode.emergency) {
            finish();
        } else {
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    @Override
    public void exit() {
        finish();
    }
}
