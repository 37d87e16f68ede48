package com.vellerex.italk.gui.views.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ActivityInfo;

import com.vellerex.italk.R;

/**
 * Holds the system activity service for ActivityHelper_, which fills it.
 */
public class ActivityHelper {

    ActivityManager activityManager;

    /** Holds the screen in portrait where the device's resources ask for it, as the Java screens do. */
    public static void applyScreenSettings(Activity activity) {
        if (activity != null && activity.getResources().getBoolean(R.bool.isPortraitOnly)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
