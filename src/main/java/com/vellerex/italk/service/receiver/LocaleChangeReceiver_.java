/*
 * Calls connectivityChange only when the action is android.intent.action.LOCALE_CHANGED; any other
 * action is ignored after the empty parent onReceive.
 */
package com.vellerex.italk.service.receiver;

import android.content.Context;
import android.content.Intent;

public final class LocaleChangeReceiver_
    extends LocaleChangeReceiver
{

    private void init_(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTIONS_CONNECTIVITY_CHANGE.equals(action)) {
            connectivityChange(intent);
        }
    }

    public final static String ACTIONS_CONNECTIVITY_CHANGE = "android.intent.action.LOCALE_CHANGED";
}
