package com.vellerex.italk.gui.views.helpers;

import android.content.Context;

/**
 * Subclass of DisplayContactHelper built from a Context. DisplayContactHelper has no injected fields, so
 * init_ has nothing to fill; each getInstance_ call builds a new helper.
 */
public final class DisplayContactHelper_
    extends DisplayContactHelper
{

    private Context context_;
    private Object rootFragment_;

    private DisplayContactHelper_(Context context) {
        context_ = context;
        init_();
    }

    private DisplayContactHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DisplayContactHelper_ getInstance_(Context context) {
        return new DisplayContactHelper_(context);
    }

    public static DisplayContactHelper_ getInstance_(Context context, Object rootFragment) {
        return new DisplayContactHelper_(context, rootFragment);
    }

    private void init_() {
        // Nothing is injected into DisplayContactHelper.
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
