package com.selvovo.commons.tasks.core;

import java.util.Calendar;
import java.util.TimeZone;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Captures support for time worked related features within a repository
 * connector
 * 
 * 
 */
public class TimeWorkedSupport {
    /**
     * Each level feeds supportsRead and supportsWrite; READ_WRITE counts for both, UNSUPPORTED for
     * neither.
     */
    public static enum Level {
        /**
         * Time worked features are not supported
         */
        UNSUPPORTED,
        /**
         * Time worked features support reading, but not writing (presumably
         * elsewhere)
         */
        READ_ONLY,
        /**
         * Time worked features support writing, but not reading
         */
        WRITE_ONLY,
        /**
         * Both reading and writing are supported
         */
        READ_WRITE
    };

    /**
     * The granularity used to match existing worklog entries; trimTo truncates a timestamp down to
     * the start of the window.
     */
    public static enum TimeWindow {
        SECOND(1000l, new int[] { Calendar.MILLISECOND }),
        DAY(
                24l * 60l * 60l * 1000l,
                new int[] { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND });

        private final long length;
        private final int[] irrelevantFields;

        TimeWindow(long length, int[] irrelevantFields) {
            this.length = length;
            this.irrelevantFields = irrelevantFields;
        }

        public long toMillis() {
            return length;
        }

        /**
         * Zeroes the fields below the window. For 90061001 (one day, 1h 1m 1s 1ms), SECOND gives
         * 90061000 and DAY gives 86400000. A zero or negative timestamp fails the assertion.
         */
        public long trimTo(long timestamp) {
            Assert.isTrue(timestamp > 0, "Timestamp must be a positive number of milliseconds");
            // Uses GMT, so DAY boundaries are midnight UTC, not local midnight.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTimeInMillis(timestamp);
            for (int field : irrelevantFields) {
                calendar.set(field, 0);
            }
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Indicates no time worked support
     */
    public static final TimeWorkedSupport UNSUPPORTED = new TimeWorkedSupport(Level.UNSUPPORTED, 1L, TimeWindow.SECOND);

    private static final String INVALID_STATE_MSG = "Connector does not support time worked";

    private final Level supportLevel;
    private final long precision;
    private final TimeWindow timeWindow;

    /**
     * Create a TimeWorkedSupport
     * 
     * @param supportLevel
     *            The level of time-worked support defined in this case
     * @param precision
     *            the precisions of the backend in milliseconds
     * @param timeWindow
     *            the size of the window to look back in when trying to find
     *            existing worklog entries to attach to
     */
    public TimeWorkedSupport(Level supportLevel, long precision, TimeWindow timeWindow) {
        // Precision is checked only for supported levels, so UNSUPPORTED may carry any value. A
        // null timeWindow is rejected at every level.
        Assert.isTrue(Level.UNSUPPORTED.equals(supportLevel) || precision > 0,
                "Precision must be a positive number of milliseconds");
        Assert.isNotNull(timeWindow, "Must provide a timeWindow");
        this.supportLevel = supportLevel;
        this.precision = precision;
        this.timeWindow = timeWindow;
    }

    public boolean supportsRead() {
        if (Level.READ_ONLY.equals(supportLevel) || Level.READ_WRITE.equals(supportLevel)) {
            return true;
        }
        return false;
    }

    public boolean supportsWrite() {
        if (Level.WRITE_ONLY.equals(supportLevel) || Level.READ_WRITE.equals(supportLevel)) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @return the precision of time worked in milliseconds; the minimum amount
     *         of time that can be captured as a worklog entry.
     */
    public long getPrecision() {
        // Throws for UNSUPPORTED. Callers should check supportsRead or supportsWrite first.
        Assert.isTrue(!Level.UNSUPPORTED.equals(supportLevel), INVALID_STATE_MSG);
        return precision;
    }

    /**
     * 
     * @return the size of the window to look back in when trying to find
     *         existing worklog entries to attach to when saving a new worklog
     *         entry
     */
    public TimeWindow getWriteTimeWindow() {
        Assert.isTrue(!Level.UNSUPPORTED.equals(supportLevel), INVALID_STATE_MSG);
        return timeWindow;
    }

    /**
     * If a connector's read and write time windows are the same (often the
     * case), the default implementation of this should return
     * {@link #getWriteTimeWindow()}. However, some repositories permit worklog
     * entries to be updated, in which case it might make sense to look back
     * further than the write time window during a read.
     * 
     * @param taskData
     *            the task in question
     * @return the timewindow to apply when reading a task. Will never be null.
     */
    public TimeWindow getReadTimeWindow(@NonNull TaskData taskData) {
        // Ignores taskData here. With UNSUPPORTED it throws through getWriteTimeWindow instead of
        // returning null.
        return getWriteTimeWindow();
    }
}
