package com.vellerex.italk.service.models;

/**
 * The user's display language; Default follows the device. The number is the value of the
 * language preference.
 */
public enum LanguageType {
    Default(0),
    Hebrew(1),
    French(2),
    German(3),
    Japanese(4),
    Portuguese(5);

    private int value;

    LanguageType(int _value) {
        value = _value;
    }

    /**
     * Returns null for any number outside 0 to 5.
     */
    public static LanguageType fromValue(int i) {
        for (LanguageType language : LanguageType.values()) {
            if (language.value == i)
                return language;
        }
        return null;
    }
}
