/*
 * Room type converters that store a frame type as its ordinal and a list of day numbers as
 * comma-joined text, and turn both back when rows are read.
 */
package com.pelberen.sdk.services.timeFrameService;

import androidx.room.TypeConverter;

import com.pelberen.sdk.models.FrameType;

import java.util.ArrayList;
import java.util.List;

/**
 * Room type converters of the time frame database: a frame type by its number (ordinal), the
 * selected days as their numbers joined by commas.
 */
public final class TimeFrameConverters {

    private TimeFrameConverters() {
    }

    @TypeConverter
    public static Integer fromFrameType(FrameType type) {
        return type == null ? null : type.ordinal();
    }

    @TypeConverter
    public static FrameType toFrameType(Integer value) {
        // A null column becomes 0 before the lookup, so a missing value is read as whatever
        // fromValue gives for 0.
        return FrameType.Companion.fromValue(value == null ? 0 : value);
    }

    @TypeConverter
    public static String fromDays(List<Integer> days) {
        if (days == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Integer day : days) {
            // Null entries are skipped: [1, null, 3] becomes "1,3".
            if (day != null) {
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(day);
            }
        }
        return text.toString();
    }

    @TypeConverter
    public static List<Integer> toDays(String text) {
        if (text == null) {
            return null;
        }
        List<Integer> days = new ArrayList<>();
        for (String part : text.split(",")) {
            // Empty text yields an empty list; a non-numeric part makes parseInt throw
            // NumberFormatException.
            if (!part.isEmpty()) {
                days.add(Integer.parseInt(part));
            }
        }
        return days;
    }
}
