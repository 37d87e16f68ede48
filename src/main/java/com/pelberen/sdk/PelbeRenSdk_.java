package com.pelberen.sdk;

import android.content.Context;

import com.pelberen.sdk.services.chatService.ChatService_;
import com.pelberen.sdk.services.contactsService.ContactsService_;
import com.pelberen.sdk.services.voipService.VoipService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PelbeRenSdk_
    extends PelbeRenSdk
{

    private Context context_;
    private Object rootFragment_;

    private PelbeRenSdk_(Context context) {
        context_ = context;
    }

    private PelbeRenSdk_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * One shared instance holding the application context. The instance is set before its beans
     * are injected, so a bean that asks for the SDK while being built gets this one.
     */
    public static synchronized PelbeRenSdk_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PelbeRenSdk_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The shared service singletons are the ones the app's managers use too; afterInject() then
     * connects them to the session.
     */
    private void init_() {
        context = context_;
        contactsService = ContactsService_.getInstance_(context_);
        voipService = VoipService_.getInstance_(context_);
        chatService = ChatService_.getInstance_(context_);
        afterInject();
    }

    private static PelbeRenSdk_ instance_;

}
