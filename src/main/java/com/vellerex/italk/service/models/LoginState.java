package com.vellerex.italk.service.models;

/**
 * The app's login state, as the login service reports it to the screens. Not the SDK's
 * com.pelberen.sdk.models.LoginState.
 */
public enum LoginState {
    None,
    InProgress,
    OtpRequestSuccess,
    LoginSuccess,
    TryingInBackground,
    Failed,
    LoggedOut
}
