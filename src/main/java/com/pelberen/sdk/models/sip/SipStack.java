package com.pelberen.sdk.models.sip;

/**
 * The SIP engine the SDK runs on. The value is stored as text in the sip-stack preference.
 */
public enum SipStack {
    PJSIP(0);

    private final int value;

    SipStack(int _value) {
        value = _value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static SipStack fromValue(int i) {
        for (SipStack stack : SipStack.values()) {
            if (stack.value == i)
                return stack;
        }
        return null;
    }
}
