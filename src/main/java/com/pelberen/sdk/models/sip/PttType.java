package com.pelberen.sdk.models.sip;

/**
 * How floor requests (the PTT-on and PTT-off texts) are sent to the server. The value is the
 * index into the PTT-type list preference.
 */
public enum PttType {
    SipInfo(0),
    SipMessage(1),
    Rtcp(2);

    private final int value;

    PttType(int _value) {
        value = _value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static PttType fromValue(int i) {
        for (PttType type : PttType.values()) {
            if (type.value == i)
                return type;
        }
        return null;
    }
}
