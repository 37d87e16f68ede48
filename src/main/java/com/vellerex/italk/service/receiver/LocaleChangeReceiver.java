/*
 * Reacts to device locale changes by posting a DeviceLanguageChangeEvent on the service event bus.
 * Dispatch by action happens in LocaleChangeReceiver_; the base onReceive does nothing.
 */
package com.vellerex.italk.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellerex.italk.service.receiver.events.DeviceLanguageChangeEvent;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;

public class LocaleChangeReceiver extends BroadcastReceiver {
    public final String INTENT_ACTION_LOCALE_CHANGE = "android.intent.action.LOCALE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    /**
     * Posts with postSticky rather than post; the intent is not read.
     */
    void connectivityChange(Intent intent) {
        ServiceEventBusProvider.get().postSticky(new DeviceLanguageChangeEvent());
    }
}
