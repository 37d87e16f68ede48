/*
 * Converts values between the call log's model and the Room columns, and each pair of static
 * methods is inverse. Null passes through as null in both directions. Reading a date tries the
 * text pattern first, then a bare number, and gives null when neither fits.
 */
package com.pelberen.sdk.services.callLogsService.callLogDbHelper;

import androidx.room.TypeConverter;

import com.pelberen.sdk.models.CallLogAction;
import com.pelberen.sdk.models.CallLogState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Column types of the call log database: dates as UTC ISO-8601 text (so they sort as text; plain
 * millisecond numbers from older rows are read too), the enums as their ordinals.
 */
public class CallLogConverters {

    /**
     * The quoted 'Z' is literal text, so the formatter's own time zone decides what the digits
     * mean.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * A new formatter is built on each call because SimpleDateFormat keeps mutable state and
     * cannot be shared between threads.
     */
    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        // UTC makes the written digits match the literal Z suffix; the device's default zone would
        // shift them.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @TypeConverter
    public static String fromDate(Date date) {
        return date == null ? null : dateFormat().format(date);
    }

    @TypeConverter
    public static Date toDate(String text) {
        // Empty text reads as a missing date, like null.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return dateFormat().parse(text);
        } catch (ParseException e) {
            try {
                // Fallback for a plain millisecond count: "1500" gives 1.5 seconds after the
                // epoch, and surrounding spaces are trimmed first.
                return new Date(Long.parseLong(text.trim()));
            } catch (NumberFormatException ignored) {
                // Text that is neither form reads as null rather than failing the query.
                return null;
            }
        }
    }

    @TypeConverter
    public static Integer fromCallLogState(CallLogState state) {
        // Ordinals are stored, so reordering or inserting constants changes what existing rows
        // read back as.
        return state == null ? null : state.ordinal();
    }

    @TypeConverter
    public static CallLogState toCallLogState(Integer value) {
        CallLogState[] values = CallLogState.values();
        // Out-of-range numbers read as null; with three constants, 3 or -1 give null and 0 to 2
        // map to a constant.
        return value == null || value < 0 || value >= values.length ? null : values[value];
    }

    @TypeConverter
    public static Integer fromCallLogAction(CallLogAction action) {
        return action == null ? null : action.ordinal();
    }

    @TypeConverter
    public static CallLogAction toCallLogAction(Integer value) {
        CallLogAction[] values = CallLogAction.values();
        return value == null || value < 0 || value >= values.length ? null : values[value];
    }
}
