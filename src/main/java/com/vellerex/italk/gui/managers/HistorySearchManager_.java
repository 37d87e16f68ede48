/*
 * Hands out one HistorySearchManager per process, built on the first call. Its only dependency is
 * the shared service connection, so history reads and writes go through whichever service that
 * connection has bound.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistorySearchManager_
    extends HistorySearchManager
{

    private static HistorySearchManager_ instance_;
    private Context context_;

    private HistorySearchManager_(Context context) {
        context_ = context;
    }

    public static HistorySearchManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is taken out while the singleton is built and the same one
            // is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new HistorySearchManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The parent keeps no context, so context_ is used only to look up the connection.
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
    }

}
