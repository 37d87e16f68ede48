/*
 * Builds the single LanguageManager on first use, giving it the application context and the shared
 * service connection.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LanguageManager_
    extends LanguageManager
{

    private static LanguageManager_ instance_;
    private Context context_;

    private LanguageManager_(Context context) {
        context_ = context;
    }

    public static LanguageManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LanguageManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // With the application context here, the stored language preference is read from the app's
        // default shared preferences. setLanguage still updates whichever context the caller
        // passes in.
        context = context_;
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
    }

}
