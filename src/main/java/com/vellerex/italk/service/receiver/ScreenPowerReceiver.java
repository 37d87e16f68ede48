package com.vellerex.italk.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellerex.italk.service.receiver.events.ScreenPowerChangeEvent;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;

/**
 * Registered in code by the service for SCREEN_ON and SCREEN_OFF, which the system sends only to
 * registered receivers. Posts the new screen state on the service bus; other actions are ignored.
 */
public class ScreenPowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            ServiceEventBusProvider.get().post(new ScreenPowerChangeEvent(true));
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            ServiceEventBusProvider.get().post(new ScreenPowerChangeEvent(false));
        }
    }
}
