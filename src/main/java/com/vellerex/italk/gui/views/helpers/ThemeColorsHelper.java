package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;

/**
 * primaryColor uses -1 to mean "not set". Opaque white ("#FFFFFFFF") also parses to -1, so
 * getPrimaryColor(Context) replaces it with the default.
 */
public class ThemeColorsHelper {

    //colors
    public static int primaryColor = -1;

    /**
     * Returns -1 until some setter has run.
     */
    public static int getPrimaryColor() {
        return primaryColor;
    }

    public static int getPrimaryColor(Context context) {
        if (primaryColor == -1) {
            setPrimaryColorToDefault(context);
        }

        return primaryColor;
    }

    /**
     * The theme's colour, for the Kotlin views that are given this helper by Koin.
     */
    public int getThemeColor(Context context) {
        return getPrimaryColor(context);
    }

    /** The theme's colour as the time frames' screen accents with it. */
    public int getAccentColor(Context context) {
        return getThemeColor(context);
    }

    /**
     * The background of the Kotlin banners: the theme's colour.
     */
    public int getBackgroundColor(Context context) {
        return getPrimaryColor(context);
    }

    public static void setPrimaryColor(String primaryColor) {
        if (TextUtils.isEmpty(primaryColor)) {
            return;
        }

        try {
            // Color.parseColor throws on an unknown format. The catch keeps the previous value.
            ThemeColorsHelper.primaryColor = Color.parseColor(primaryColor);
        }
        catch (Exception ex) {
            //Keep the current theme colors
        }
    }

    public static void setPrimaryColorToDefault(Context context) {
        primaryColor = ContextCompat.getColor(context, R.color.wb_primary);
    }
}
