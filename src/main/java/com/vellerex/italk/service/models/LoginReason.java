package com.vellerex.italk.service.models;

/**
 * Why a login failed or ended. The int value is shown to the user as the error code. None,
 * Deactivated, WrongData and InappropriateLoginAutoMethod carry the positions that the newer
 * Kotlin LoginFailureReason gives the same reasons (0, 4, 23, 24).
 */
public enum LoginReason {
    None(0),
    InvalidPhoneNumber(1),
    InvalidVerificationCode(2),
    RequestOtpNetwork(3),
    Deactivated(4),
    OtpTooManyRetries(5),
    OtpUserNotExist(6),
    InappropriateLoginSmsMethod(7),
    WrongData(23),
    InappropriateLoginAutoMethod(24);

    private int value;

    LoginReason(int value) {
        this.value = value;
    }

    public int getIntValue() {
        return value;
    }
}
