package com.vellerex.italk.gui.fragments.login;

import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;

/**
 * Implemented by the login host activity (OtpActivity). The login fragments hand it the user's
 * input and ask it to move between the login steps and show their dialogs.
 */
public interface LoginListener {

    /** The user entered a phone number: request a one-time code for it. */
    void confirmPhoneNumber(String phoneCountryCode, String phoneNumber);

    /** The user entered the one-time code. */
    void verifyCode(String verifyCode);

    /** Goes back to the phone-number step. */
    void showOtpLoginInsertPhoneNumberFragment();

    void handleLoginState(LoginState state, LoginReason loginReason);

    void showFailedDialog(String message);

    void dismissConnectingDialog();

    /** Removes the current login step. */
    void closeFragment();

    /** The verification id the code provider gave for the requested code. */
    void setVerificationId(String verificationId);
}
