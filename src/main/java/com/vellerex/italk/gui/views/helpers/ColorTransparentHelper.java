package com.vellerex.italk.gui.views.helpers;

import android.graphics.Color;

/**
 * Makes a colour partly transparent: keeps its red, green and blue, and scales its alpha.
 */
public class ColorTransparentHelper {

    /**
     * @param color colour to change
     * @param ratio factor for the colour's alpha, from 0 (clear) to 1 (unchanged)
     * @return the colour with its alpha multiplied by ratio
     */
    public static int getColorWithAlpha(int color, float ratio) {
        float clamped = Math.max(0f, Math.min(1f, ratio));
        int alpha = Math.round(Color.alpha(color) * clamped);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
