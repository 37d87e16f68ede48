package com.pelberen.sdk.services.chatService;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton holding the application context. PelbeRenSdk connects it with init(session, sdk);
 * until then it reads the chat database but sends and receives nothing.
 */
public final class ChatService_ extends ChatService {

    private static ChatService_ instance_;
    private Context context_;

    private ChatService_(Context context) {
        context_ = context;
    }

    public static synchronized ChatService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ChatService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
