/*
 * Tracks whether any of the app's activities is showing, using resume and pause callbacks with a
 * 500 ms delay so that moving between activities does not count as leaving the app. Each time that
 * state flips, it posts an ApplicationMoveToBackground event. It also sets each new activity's
 * requested orientation from the isPortraitOnly boolean resource. The foreground flag is static,
 * so isIsInForeground reads it without an instance.
 */
package com.vellerex.italk.service;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.vellerex.italk.R;
import com.vellerex.italk.service.events.ApplicationMoveToBackground;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;
import com.pelberen.sdk.common.Logger;

public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final String TAG = "ApplicationLifecycleHandler";

    private static boolean isInForeground = false;
    private boolean isPaused = true;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object, so the
     * delayed background check runs on that thread.
     */
    private Handler handler = new Handler();

    private Runnable runnable;

    static boolean isIsInForeground() {
        return isInForeground;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        boolean isPortraitOnly = activity.getResources().getBoolean(R.bool.isPortraitOnly);
        if (isPortraitOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
           activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }


    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        isPaused = false;
        // Only a resume after a background period sends a notification; a resume while already in
        // the foreground just cancels any pending background check.
        boolean wasBackground = !isInForeground;
        isInForeground = true;

        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        if (wasBackground) {
            notifyApplicationVisibilityChanged();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;

        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        // If another activity resumes within 500 ms, it cancels this task and clears isPaused;
        // e.g. a pause followed by a resume 200 ms later posts no event.
        handler.postDelayed(runnable = () -> {
            if (isInForeground && isPaused) {
                isInForeground = false;
                notifyApplicationVisibilityChanged();
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
    private void notifyApplicationVisibilityChanged() {
        Logger.info(TAG,isInForeground ?  "Application in foreground" : "Application in background");
        // The event's flag is the inverse of isInForeground, so it is true when the app has just
        // moved to the background.
        ServiceEventBusProvider.get().postSticky(new ApplicationMoveToBackground(!isInForeground));
    }
}
