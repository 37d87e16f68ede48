package com.pelberen.sdk.services.contactsService;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton holding the application context. It shares the one address book with the SDK's
 * instance; until PelbeRenSdk connects a session (init(session, sdk), or by constructing its
 * own ContactsService) it shows what the database holds.
 */
public final class ContactsService_ extends ContactsService {

    private static ContactsService_ instance_;
    private Context context_;

    private ContactsService_(Context context) {
        context_ = context;
    }

    public static synchronized ContactsService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ContactsService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        ensureLoaded();
    }
}
