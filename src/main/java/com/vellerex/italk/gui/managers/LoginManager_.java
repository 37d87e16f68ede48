/*
 * Provides the single LoginManager instance, built lazily on the application context, and fills in
 * its three collaborators from their own singletons before it is returned.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginManager_
    extends LoginManager
{

    private static LoginManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private LoginManager_(Context context) {
        context_ = context;
    }

    private LoginManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static LoginManager_ getInstance_(Context context) {
        // Only the first call constructs; later calls return the cached instance and ignore their
        // argument.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LoginManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Must run before any LoginManager method that touches these fields; getInstance_ calls it
     * before handing the instance out.
     */
    private void init_() {
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
        applicationDataManager = ApplicationDataManager_.getInstance_(context_);
        displayAppManager = DisplayAppManager_.getInstance_(context_);
    }

}
