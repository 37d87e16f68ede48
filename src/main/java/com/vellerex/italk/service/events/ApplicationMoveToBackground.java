package com.vellerex.italk.service.events;

/**
 * Tells whether the application moved to the background (true) or to the foreground (false).
 * Boxed, as the service callback passes it on.
 */
public class ApplicationMoveToBackground {

    public final Boolean onBackground;

    public ApplicationMoveToBackground(Boolean onBackground) {
        this.onBackground = onBackground;
    }
}
