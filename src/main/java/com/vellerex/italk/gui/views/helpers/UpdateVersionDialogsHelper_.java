/*
 * Builds UpdateVersionDialogsHelper objects for a Context and sets their
 * applicationVersionsManager field through ApplicationVersionsManager_.getInstance_, using that
 * same Context.
 */
package com.vellerex.italk.gui.views.helpers;

import android.content.Context;

import com.vellerex.italk.gui.managers.ApplicationVersionsManager_;

/**
 * Subclass that fills UpdateVersionDialogsHelper's manager field from a Context. Each
 * getInstance_ call builds a new helper, with its own dialogs.
 */
public final class UpdateVersionDialogsHelper_
    extends UpdateVersionDialogsHelper
{

    private Context context_;
    private Object rootFragment_;

    private UpdateVersionDialogsHelper_(Context context) {
        context_ = context;
        init_();
    }

    private UpdateVersionDialogsHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UpdateVersionDialogsHelper_ getInstance_(Context context) {
        return new UpdateVersionDialogsHelper_(context);
    }

    public static UpdateVersionDialogsHelper_ getInstance_(Context context, Object rootFragment) {
        return new UpdateVersionDialogsHelper_(context, rootFragment);
    }

    private void init_() {
        // Both constructors call this only after context_ is set, because getInstance_ reads
        // context_; rebind calls it again so the manager follows the new Context.
        applicationVersionsManager = ApplicationVersionsManager_.getInstance_(context_);
    }

    /**
     * Replaces context_ before calling init_, so the manager is fetched for the new Context rather
     * than the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
