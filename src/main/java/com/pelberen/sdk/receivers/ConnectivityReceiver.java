/*
 * Turns connectivity broadcasts into one online/offline flag for a single listener. The static
 * check can also be called directly with any context, and it returns false when the context or the
 * connectivity service is missing.
 */
package com.pelberen.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the device's data connection (registered for ConnectivityManager.CONNECTIVITY_ACTION)
 * and tells its listener whether the device is online.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface Listener {
        void onNetworkChanged(boolean connected);
    }

    private final Listener listener;

    public ConnectivityReceiver(Listener listener) {
        this.listener = listener;
    }

    /**
     * The device counts as online only when there is an active network and it reports itself
     * connected. A missing network, or one still connecting, counts as offline.
     */
    public static boolean getIsConnectedToNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. The state passed on is read fresh from the connectivity
        // service, not from the intent's extras.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        listener.onNetworkChanged(getIsConnectedToNetwork(context));
    }
}
