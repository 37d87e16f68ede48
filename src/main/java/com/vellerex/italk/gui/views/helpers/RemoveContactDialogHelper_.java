package com.vellerex.italk.gui.views.helpers;

import android.content.Context;

/**
 * Subclass of RemoveContactDialogHelper built from a Context. RemoveContactDialogHelper has no injected fields, so
 * init_ has nothing to fill; each getInstance_ call builds a new helper.
 */
public final class RemoveContactDialogHelper_
    extends RemoveContactDialogHelper
{

    private Context context_;
    private Object rootFragment_;

    private RemoveContactDialogHelper_(Context context) {
        context_ = context;
        init_();
    }

    private RemoveContactDialogHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RemoveContactDialogHelper_ getInstance_(Context context) {
        return new RemoveContactDialogHelper_(context);
    }

    public static RemoveContactDialogHelper_ getInstance_(Context context, Object rootFragment) {
        return new RemoveContactDialogHelper_(context, rootFragment);
    }

    private void init_() {
        // Nothing is injected into RemoveContactDialogHelper.
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
