/*
 * Every manager singleton that has a connection field asks for this one while it is being wired,
 * so whichever of them is built first creates it and the rest share it. Its wiring sets only its
 * own context, so it depends on no other manager and can be created before any of them.
 */
package com.vellerex.italk.gui.serviceConnection;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * One instance per process, holding the application context. Building it starts and binds the
 * service.
 */
public final class ServiceConnectionManager_
    extends ServiceConnectionManager
{

    private static ServiceConnectionManager_ instance_;
    private Context context_;

    private ServiceConnectionManager_(Context context) {
        context_ = context;
    }

    public static ServiceConnectionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ServiceConnectionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The context is set before afterInject, so that step runs with the application context
        // already in place.
        this.context = context_;
        afterInject();
    }

}
