/*
 * Supplies one SoundManager for the whole process. getInstance_ builds it on the first call, and
 * init_ then fills the inherited audioManager and context fields that every SoundManager method
 * relies on.
 */
package com.pelberen.sdk.common;

import android.content.Context;
import android.media.AudioManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SoundManager_
    extends SoundManager
{

    private Context context_;
    private Object rootFragment_;

    private SoundManager_(Context context) {
        context_ = context;
    }

    private SoundManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * One shared instance holding the application context.
     */
    public static SoundManager_ getInstance_(Context context) {
        // Only the first call builds the instance. Later calls return that same instance and
        // ignore their context argument.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SoundManager_(context.getApplicationContext());
            // This must run before the instance is handed out, because audioManager stays null
            // until init_ sets it.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        context = context_;
    }

    private static SoundManager_ instance_;

}
