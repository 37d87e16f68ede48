/*
 * Formats an hour and minute as two-digit, colon-separated clock text.
 */
package timeframes

import java.util.Locale

object TimeFrameUtils {
    /** 9 and 5 give "09:05". */
    fun formatTime(hour: Int, minute: Int): String = String.format(Locale.US, "%02d:%02d", hour, minute)
}
