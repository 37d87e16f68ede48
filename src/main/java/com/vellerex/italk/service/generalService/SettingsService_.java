/*
 * Builds the single SettingsService_ and copies its application context into the context field
 * that SettingsService reads. Nothing else is set up.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The singleton bean of SettingsService: one shared instance holding the application context.
 */
public final class SettingsService_
    extends SettingsService
{

    private Context context_;

    private SettingsService_(Context context) {
        context_ = context;
    }

    public static SettingsService_ getInstance_(Context context) {
        // Only the first call builds the instance. Later callers' contexts, including any
        // activity, are never stored.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SettingsService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    private static SettingsService_ instance_;

}
