package com.vellerex.italk.service.generalService;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TextToSpeechManager_
    extends TextToSpeechManager
{

    private static TextToSpeechManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private TextToSpeechManager_(Context context) {
        context_ = context;
    }

    private TextToSpeechManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Lazily creates one shared instance on the application context; later context arguments are
     * ignored.
     */
    public static TextToSpeechManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TextToSpeechManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        // afterInject creates the speech engine with the context set above.
        afterInject();
    }

}
