package com.selvovo.commons.core;

import org.eclipse.mylyn.commons.core.DateUtil;

/**
 * Utility class for converting from task data values to time worked.
 */
public class TimeWorkedUtil {

    private static final String ZERO_TIME_IN_HOURS_MINUTES = "00:00";

    /**
     * Round up an amount of time to the nearest minute. Times that are already whole numbers of minutes are not
     * changed. The returned value is expressed in milliseconds. Negative values returned the argument unchanged.
     */
    public static long roundUp(long time) {
        // Negative input is passed through, so callers can't rely on a rounded result.
        if (time < 0) {
            return time;
        } else {
            // Example: 90000 ms leaves 30000, so 30000 is added to give 120000; 120000 is returned
            // unchanged.
            long difference = time % 60000;
            if (difference != 0) {
                time += 60000 - (time % 60000);
            }
        }
        return time;
    }

    /**
     * Convenience representation of which converts to the number of milliseconds to the nearest minute and then
     * adjusts the leading zero to make it always 2 digit's e.g. 09:00 instead of 9:00
     */
    public static String convertToLongString(long time, boolean roundUp) {
        // Negative durations always show as 00:00, whatever roundUp is.
        if (time < 0) {
            return ZERO_TIME_IN_HOURS_MINUTES;
        } else {
            if (roundUp) {
                time = roundUp(time);
            }
            String duration = DateUtil.getFormattedDurationShort(time);
            // The colon at index 0 or 1, or no colon at all (-1), gets one leading zero, e.g. 9:00
            // becomes 09:00.
            if (duration.indexOf(':') < 2) {
                duration = "0" + duration;
            }
            return duration;
        }
    }

}
