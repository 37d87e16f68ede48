/*
 * Creates the single DisplayAppManager, reading three preference key strings from the app's
 * resources and linking the settings manager. It then runs afterInject, and returns the same
 * object on later calls.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;
import android.content.res.Resources;

import com.vellerex.italk.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplayAppManager_
    extends DisplayAppManager
{

    private static DisplayAppManager_ instance_;
    private Context context_;

    private DisplayAppManager_(Context context) {
        context_ = context;
    }

    public static DisplayAppManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DisplayAppManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The display mode, primary colour and logo path keys are read before afterInject, so that
        // step can already look preferences up by them.
        Resources resources_ = context_.getResources();
        key_pref_display_mode = resources_.getString(R.string.key_pref_display_mode);
        key_pref_primary_color = resources_.getString(R.string.key_pref_primary_color);
        key_pref_app_logo_path = resources_.getString(R.string.key_pref_app_logo_path);
        context = context_;
        // Building SettingsManager_ here also wires its service connection and application data
        // manager, as its own init_ does.
        settingsManager = SettingsManager_.getInstance_(context_);
        afterInject();
    }

}
