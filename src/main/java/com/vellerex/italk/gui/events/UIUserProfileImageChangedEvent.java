/*
 * Carries one success flag, set in the constructor and only read afterwards.
 */
package com.vellerex.italk.gui.events;

public class UIUserProfileImageChangedEvent {

    private boolean isSuccess;

    public UIUserProfileImageChangedEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

}
