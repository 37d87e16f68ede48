package com.vellerex.italk.gui.views.helpers;

import android.content.Context;

import com.vellerex.italk.R;

/**
 * Decides which features the screen is large enough for.
 */
public class ScreenSizeHelper {

    /**
     * Messaging needs a screen whose shorter side is at least messaging_min_screen_width_dp wide;
     * small push-to-talk handsets go without it. False without a context.
     */
    public static boolean isMessagingEnabledByScreenSize(Context context) {
        if (context == null) {
            return false;
        }
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        return smallestWidthDp >= context.getResources().getInteger(R.integer.messaging_min_screen_width_dp);
    }
}
