package com.pelberen.sdk.models;

/**
 * Which contact the PTT button talks to after a transmission from another contact. The value is
 * the index into the reply-mode list preference.
 */
public enum ReplyMode {
    /** Return to the default reply contact. */
    DEFAULT_CONTACT(0),
    /** Reply to the contact that spoke last, within the reply window. */
    RECENT_CONTACT(1),
    /** Stay on the contact the user selected. */
    SELECTED_CONTACT(2);

    /** The newer screens' name for RECENT_CONTACT, whose reply window is 7 seconds unless the settings give another. */
    public static final ReplyMode RETURN_AFTER_7_SECONDS = RECENT_CONTACT;

    private int value;

    ReplyMode(int _value) {
        value = _value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static ReplyMode fromValue(int i) {
        for (ReplyMode mode : ReplyMode.values()) {
            if (mode.value == i)
                return mode;
        }
        return null;
    }
}
