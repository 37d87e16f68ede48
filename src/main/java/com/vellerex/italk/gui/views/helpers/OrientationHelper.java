package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Reads the screen orientation and the layout direction from a context's configuration.
 */
public class OrientationHelper {

    /**
     * @return Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, or
     * ORIENTATION_UNDEFINED (0) when there is no context
     */
    public static int getOrientation(Context context) {
        if (context == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the context lays out right to left (Hebrew, Arabic...).
     */
    public static boolean isRtlLayout(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
