/*
 * Converts an uptime in milliseconds into a "days hours:minutes:seconds" string and returns "--"
 * for the value -1; the time-unit constants are public for use elsewhere.
 */
package com.selvovo.internal.sync.core;

import org.eclipse.osgi.util.NLS;

public final class SynchronizerStatsUtil {
    public static final long SECOND = 1000;

    public static final long MINUTE = 60 * SECOND;

    public static final long HOUR = 60 * MINUTE;

    public static final long DAY = 24 * HOUR;

    /**
     * Removes whole days, then hours, minutes and seconds by division and subtraction, dropping
     * leftover milliseconds. For example, 90,061,000 ms gives 1, 1, 1, 1 and the result "1d
     * 01:01:01".
     */
    public static String formatUptimeString(long uptime) {
        if (uptime == -1) {
            return "--";
        }

        long days = uptime / DAY;
        uptime -= days * DAY;
        long hours = uptime / HOUR;
        uptime -= hours * HOUR;
        long minutes = uptime / MINUTE;
        uptime -= minutes * MINUTE;
        long seconds = uptime / SECOND;

        // Only hours, minutes and seconds are zero-padded to two digits; days print with no
        // padding.
        return NLS.bind("{0}d {1}:{2}:{3}",
                new Object[] { days, String.format("%1$02d", hours), String.format("%1$02d", minutes),
                        String.format("%1$02d", seconds) });
    }

    private SynchronizerStatsUtil() {

    }
}
