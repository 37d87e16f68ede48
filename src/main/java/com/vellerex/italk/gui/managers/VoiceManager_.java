/*
 * Lazily builds and holds one VoiceManager for the app. On the first getInstance_ call it stores
 * the application context and wires serviceConnectionManager from
 * ServiceConnectionManager_.getInstance_. Later calls return that same instance whatever context
 * they pass.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceManager_ extends VoiceManager {

    private Context context;
    private Object rootFragment;

    private static VoiceManager_ instance_;

    private VoiceManager_(Context context) {
        this.context = context;
    }

    private VoiceManager_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static VoiceManager_ getInstance_(Context context) {
        if ( instance_ == null ) {
            // The current view notifier is cleared while the bean is built and restored
            // afterwards, so building it never touches the caller's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, so the static instance does not keep an activity
            // context alive.
            instance_ = new VoiceManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context);
    }

}
