package com.pelberen.sdk.models;

/**
 * The SDK's own login state; the app keeps a separate LoginState of its own.
 */
public enum LoginState {
    InProgress,
    OtpRequestSuccess,
    Success,
    Failed,
    LoggedOut,
    TryingInBackground,
    Ignoring
}
