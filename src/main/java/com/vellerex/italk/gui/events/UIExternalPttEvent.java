package com.vellerex.italk.gui.events;

/**
 * Reports whether the external PTT button is pressed. Boxed, as the service passes it.
 */
public class UIExternalPttEvent {

    private final Boolean pressed;

    public UIExternalPttEvent(Boolean pressed) {
        this.pressed = pressed;
    }

    public Boolean getPressed() {
        return pressed;
    }
}
