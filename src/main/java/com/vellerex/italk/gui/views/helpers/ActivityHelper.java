package com.vellerex.italk.gui.views.helpers;

import android.app.ActivityManager;

/**
 * Holds the system activity service for ActivityHelper_, which fills it. No caller uses more of
 * it yet.
 */
public class ActivityHelper {

    ActivityManager activityManager;
}
