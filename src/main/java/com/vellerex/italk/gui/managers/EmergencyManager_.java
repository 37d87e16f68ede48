/*
 * Supplies one EmergencyManager for the whole process. getInstance_ builds it on the first call
 * using the application context, so an activity passed in is not kept. init_ then fills in the
 * service connection manager. While the instance is built, the view-change notifier is set to null
 * and the previous one is restored afterwards.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmergencyManager_
    extends EmergencyManager
{

    private Context context_;
    private Object rootFragment_;
    private static EmergencyManager_ instance_;

    private EmergencyManager_(Context context) {
        context_ = context;
    }

    private EmergencyManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static EmergencyManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new EmergencyManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
    }

}
