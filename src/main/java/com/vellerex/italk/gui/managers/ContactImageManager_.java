/*
 * Builds the single ContactImageManager on first request and returns it afterwards. It fills the
 * context, the service connection, the address book manager and the application data manager by
 * asking each for its own singleton.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactImageManager_
    extends ContactImageManager
{

    private static ContactImageManager_ instance_;
    private Context context_;

    private ContactImageManager_(Context context) {
        context_ = context;
    }

    public static ContactImageManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ContactImageManager_(context.getApplicationContext());
            // instance_ is already set when init_ runs, so a dependency that asks for
            // ContactImageManager_ during this wiring gets this object instead of building a
            // second one.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
        addressBookManager = AddressBookManager_.getInstance_(context_);
        applicationDataManager = ApplicationDataManager_.getInstance_(context_);
        // afterInject runs last, once the context and all three managers are set.
        afterInject();
    }

}
