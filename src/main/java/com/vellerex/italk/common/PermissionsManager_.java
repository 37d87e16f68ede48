/*
 * Creates the single PermissionsManager on the first call, holding the application context. On
 * that same call it fills the manager's context, settings manager and service-connection manager
 * from their own singletons. The view-change notifier is swapped out while this runs and then
 * restored.
 */
package com.vellerex.italk.common;

import android.content.Context;

import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PermissionsManager_
    extends PermissionsManager
{

    private static PermissionsManager_ instance_;
    private Context context_;

    private PermissionsManager_(Context context) {
        context_ = context;
    }

    public static PermissionsManager_ getInstance_(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PermissionsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        settingsManager = SettingsManager_.getInstance_(context_);
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
    }

}
