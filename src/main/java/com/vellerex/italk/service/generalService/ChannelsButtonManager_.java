/*
 * Keeps one process-wide ChannelsButtonManager, built on first use. getInstance_ creates it from
 * the application context, with the OnViewChangedNotifier cleared during construction and restored
 * after. init_ then fills the settings, VoIP, contacts and speech dependencies and calls
 * afterInject. Later calls return the same instance.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;

import com.pelberen.sdk.services.contactsService.ContactsService_;
import com.pelberen.sdk.services.voipService.VoipService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChannelsButtonManager_
    extends ChannelsButtonManager
{

    private static ChannelsButtonManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private ChannelsButtonManager_(Context context) {
        context_ = context;
    }

    private ChannelsButtonManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ChannelsButtonManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is stored, whatever context the first caller passes.
            instance_ = new ChannelsButtonManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settingsService = SettingsService_.getInstance_(context_);
        voipService = VoipService_.getInstance_(context_);
        contactsService = ContactsService_.getInstance_(context_);
        textToSpeechManager = TextToSpeechManager_.getInstance_(context_);
        context = context_;
        // afterInject runs last, so it sees every dependency field already assigned.
        afterInject();
    }

}
