/*
 * Builds the single HistorySearchService_ on the application context. It sets context and runs
 * afterInject, so the database helper exists before any caller receives the instance. getInstance_
 * is synchronized, so concurrent first calls create only one helper.
 */
package com.vellerex.italk.service.historySearchService;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistorySearchService_
    extends HistorySearchService
{

    private Context context_;
    private Object rootFragment_;

    private HistorySearchService_(Context context) {
        context_ = context;
    }

    private HistorySearchService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * One shared instance holding the application context.
     */
    public static synchronized HistorySearchService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new HistorySearchService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // This must come before afterInject, which builds the helper from this context.
        context = context_;
        afterInject();
    }

    private static HistorySearchService_ instance_;

}
