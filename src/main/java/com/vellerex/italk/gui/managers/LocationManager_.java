/*
 * Keeps one process-wide LocationManager subclass instance, built lazily from the application
 * context and wired to the shared ServiceConnectionManager_ singleton before it is returned. Its
 * only override moves setEnableUsersLocations off the calling thread, running the inherited logic
 * as a background task.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationManager_
    extends LocationManager
{

    private static LocationManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private LocationManager_(Context context) {
        context_ = context;
    }

    private LocationManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static LocationManager_ getInstance_(Context context) {
        // Only the first call builds the instance; later calls ignore their context argument and
        // return the same object.
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and restored
            // afterwards, so construction is not attached to whatever view is being set up at that
            // moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LocationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        serviceConnectionManager = ServiceConnectionManager_.getInstance_(context_);
    }

    @Override
    public void setEnableUsersLocations(final Boolean enable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LocationManager_.super.setEnableUsersLocations(enable);
                } catch (Throwable e) {
                    // Errors from the inherited call go to the default uncaught exception handler
                    // instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
