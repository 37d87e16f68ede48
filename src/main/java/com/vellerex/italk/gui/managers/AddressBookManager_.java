/*
 * Creates the process-wide AddressBookManager on first call, giving it the application context and
 * the shared ServiceConnectionManager and ApplicationDataManager singletons; later calls return
 * that instance.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressBookManager_
    extends AddressBookManager
{

    private static AddressBookManager_ instance_;
    private Context context_;

    private AddressBookManager_(Context context) {
        context_ = context;
    }

    public static AddressBookManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Cleared while building, so beans made in init_ don't register with a notifier the
            // caller installed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the singleton holds no
            // Activity beyond its life.
            instance_ = new AddressBookManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
        applicationDataManager = ApplicationDataManager_.getInstance_(context_);
    }

}
