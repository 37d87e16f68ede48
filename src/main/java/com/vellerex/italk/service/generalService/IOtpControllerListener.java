package com.vellerex.italk.service.generalService;

/**
 * What a one-time-code controller reports back to the login service: the outcome of each step
 * (request a code, trade the code for a user token, trade the user token for an access token) and
 * the specific failures.
 */
public interface IOtpControllerListener {

    void onRequestOtpResult(boolean success);

    /**
     * Null when no token could be had for the code.
     */
    void onRequestUserTokenByOtpCodeResult(String userToken);

    /**
     * The user token may come back renewed; both are null when the request did not get through.
     */
    void onRequestAccessTokenResult(String userToken, String accessToken);

    void onInvalidPhoneNumber();

    void onUserNotExist();

    void onInvalidVerificationCode();

    void onTooManyRetiesException();

    void onOtpSessionTimeout();

    void onCriticalError();
}
