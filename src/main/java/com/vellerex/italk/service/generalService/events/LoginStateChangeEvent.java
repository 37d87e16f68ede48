package com.vellerex.italk.service.generalService.events;

import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;

/**
 * Carries the new login state and the reason for it.
 */
public class LoginStateChangeEvent {

    public final LoginState loginState;
    public final LoginReason loginReason;

    public LoginStateChangeEvent(LoginState loginState, LoginReason loginReason) {
        this.loginState = loginState;
        this.loginReason = loginReason;
    }
}
