/*
 * Carries one mute flag, set in the constructor and only read afterwards.
 */
package com.vellerex.italk.gui.events;

public class UIContactMuteStateChangeEvent {

    private boolean isMuted;

    public UIContactMuteStateChangeEvent(boolean isMuted) {
        this.isMuted = isMuted;
    }

    public boolean isMuted() {
        return isMuted;
    }


}
