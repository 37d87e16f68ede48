package com.pelberen.sdk.models;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Where notifications are shown: inside the app, by the system, both, or nowhere. The value is
 * stored as an int preference.
 */
public enum NotificationsType {
    NONE(0),
    IN_APP_ONLY(1),
    OS_ONLY(2),
    ALL(3);

    /** Types that show notifications inside the app. contains(null) is false. */
    public static final Set<NotificationsType> ENABLED_IN_APP_NOTIFICATIONS_TYPES =
            Collections.unmodifiableSet(EnumSet.of(IN_APP_ONLY, ALL));

    /** Types that show system notifications. contains(null) is false. */
    public static final Set<NotificationsType> ENABLED_OS_NOTIFICATIONS_TYPES =
            Collections.unmodifiableSet(EnumSet.of(OS_ONLY, ALL));

    private int value;

    NotificationsType(int _value) {
        value = _value;
    }

    public int get() {
        return value;
    }

    /**
     * Returns null for an unknown value.
     */
    public static NotificationsType fromValue(int i) {
        for (NotificationsType type : NotificationsType.values()) {
            if (type.value == i)
                return type;
        }
        return null;
    }
}
