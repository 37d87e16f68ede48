package com.pelberen.sdk.models.sip;

/**
 * The SIP signalling transport. The value is stored as text in the transport-type preference.
 */
public enum TransportType {
    UDP(0),
    TCP(1),
    TLS(2);

    private int value;

    TransportType(int _value) {
        value = _value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static TransportType fromValue(int i) {
        for (TransportType type : TransportType.values()) {
            if (type.value == i)
                return type;
        }
        return null;
    }
}
