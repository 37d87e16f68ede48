/*
 * Builds the single VoipService lazily under the class lock, keeping the application context when
 * the given context has one, so a caller's activity is not held. The view-change notifier is
 * cleared while the instance is built and put back after. init_ then copies the kept context into
 * the inherited field.
 */
package com.pelberen.sdk.services.voipService;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton on the application context; later context arguments are ignored. PelbeRenSdk wires
 * it with init(ServerSession, PelbeRenSdk).
 */
public final class VoipService_ extends VoipService {

    private static VoipService_ instance_;
    private Context context_;

    private VoipService_(Context context) {
        context_ = context;
    }

    public static synchronized VoipService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            Context applicationContext = context.getApplicationContext();
            instance_ = new VoipService_(applicationContext != null ? applicationContext : context);
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        this.context = context_;
    }
}
