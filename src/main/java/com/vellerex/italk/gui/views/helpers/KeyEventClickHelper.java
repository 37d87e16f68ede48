package com.vellerex.italk.gui.views.helpers;

import android.view.KeyEvent;

/**
 * Turns a key's stream of events into press and release: the auto-repeated downs of a held key
 * and a release without a press are ignored.
 */
public class KeyEventClickHelper {
    public static final int PRESSED = 0;
    public static final int RELEASED = 1;
    public static final int IGNORED = -1;

    private boolean isPressed;

    /**
     * @return PRESSED (0) on the first down, RELEASED (1) on the up that follows it, IGNORED (-1)
     * for anything else
     */
    public int handleKeyEvent(KeyEvent event) {
        if (event == null) {
            return IGNORED;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isPressed || event.getRepeatCount() > 0) {
                return IGNORED;
            }
            isPressed = true;
            return PRESSED;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && isPressed) {
            isPressed = false;
            return RELEASED;
        }
        return IGNORED;
    }
}
