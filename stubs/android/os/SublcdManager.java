package android.os;

import android.content.Context;

/**
 * Stand-in for the vendor's sub-display manager (the small outer screen of some rugged phones), a
 * device that this host doesn't have. The platform hands it out as the "sublcd" system service;
 * here no such service exists, so callers get null and skip it. It keeps the last text drawn.
 */
public class SublcdManager {
    private String text;

    public void registerEvent(Context context) {
    }

    public void unregisterEvent(Context context) {
    }

    public void clearContentArea(Context context, boolean refresh) {
        text = null;
    }

    public void drawText(Context context, int x, int y, int width, int height, int textSize, String text,
                         int color, int align, int style) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
