package com.pelberen.sdk.models.location;

/**
 * How the user's own location is obtained and shared. The value is what the settings store and
 * what the listValuesUserLocationMethod array lists.
 */
public enum UserLocationMethod {
    OFF(0),
    GPS(1),
    NETWORK(2);

    private final int value;

    UserLocationMethod(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static UserLocationMethod fromValue(int i) {
        for (UserLocationMethod method : UserLocationMethod.values()) {
            if (method.value == i)
                return method;
        }
        return null;
    }
}
