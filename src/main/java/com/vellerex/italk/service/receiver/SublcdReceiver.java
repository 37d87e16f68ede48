/*
 * Logs each broadcast's action, and on com.android.action.START_PTT opens SublcdActivity_ in a new
 * task, which a receiver's non-activity context requires.
 */
package com.vellerex.italk.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vellerex.italk.gui.activities.SublcdActivity_;

public class SublcdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("SublcdReceiver","got intent "+intent.getAction());
        if ("com.android.action.START_PTT".equals(intent.getAction())) {
            context.startActivity(SublcdActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).get());
        }
    }
}
