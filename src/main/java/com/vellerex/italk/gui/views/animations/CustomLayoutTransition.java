package com.vellerex.italk.gui.views.animations;

import android.animation.LayoutTransition;

/**
 * A layout transition whose children fade in and out, and move, all over one duration.
 */
public class CustomLayoutTransition extends LayoutTransition {

    public CustomLayoutTransition(int duration) {
        super();
        setDuration(duration);
        // Appearing and moving start at once instead of waiting for the others to finish.
        setStartDelay(LayoutTransition.APPEARING, 0);
        setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        setStartDelay(LayoutTransition.DISAPPEARING, 0);
        setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
    }
}
