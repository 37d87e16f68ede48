/*
 * Keeps one process-wide ExternalLedManager. It is created on the first getInstance_ call from the
 * application context, with the OnViewChangedNotifier cleared during creation and restored after.
 * Later calls return that same instance.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExternalLedManager_
    extends ExternalLedManager
{

    private static ExternalLedManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private ExternalLedManager_(Context context) {
        context_ = context;
    }

    private ExternalLedManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ExternalLedManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ExternalLedManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Empty because ExternalLedManager has no dependency fields to fill; each of its methods takes
     * the Context it needs as an argument.
     */
    private void init_() {
    }

}
