/*
 * Immutable value pairing a login state with its reason; both are set once in the constructor and
 * returned unchanged, and nothing here rejects null for either.
 */
package com.vellerex.italk.gui.events;

import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;

/**
 * Carries the new login state and the reason for it.
 */
public class UIOnLoginStateChangeEvent {

    private final LoginState state;
    private final LoginReason reason;

    public UIOnLoginStateChangeEvent(LoginState state, LoginReason reason) {
        this.state = state;
        this.reason = reason;
    }

    public LoginState getState() {
        return state;
    }

    public LoginReason getReason() {
        return reason;
    }
}
