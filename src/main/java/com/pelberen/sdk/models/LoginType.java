package com.pelberen.sdk.models;

/**
 * How the user logs in. The value is stored as text in the login-type preference; 0 is the value
 * used when nothing is stored.
 */
public enum LoginType {
    User_and_password(0),
    OTP_FIRE_BASE(1),
    OTP_PCL(2),
    Auto(3),
    OTP_FIRE_BASE_HTTP(4),
    OAuth(5);

    private int value;

    LoginType(int _value) {
        value = _value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static LoginType fromValue(int i) {
        for (LoginType type : LoginType.values()) {
            if (type.value == i)
                return type;
        }
        return null;
    }
}
