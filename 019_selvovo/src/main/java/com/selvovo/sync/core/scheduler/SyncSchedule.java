package com.selvovo.sync.core.scheduler;

import com.google.common.base.Preconditions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Objects;

/**
 * A representation of the schedule for a triggering a job.
 * 
 */
public class SyncSchedule {
    /**
     * The format of the schedule
     */
    public static enum SyncScheduleFormat {
        /**
         * Repeat after a fixed number of minutes
         */
        REPEAT,
        /**
         * The CRON trigger expression
         */
        CRON,
        /**
         * The Equivalent to suspend.
         */
        OFF
    }

    /**
     * Raw schedule text. It is "OFF" for OFF, the formatted minutes for REPEAT, and the expression
     * for CRON. toString returns it unchanged.
     */
    private final String schedule;
    private final SyncScheduleFormat scheduleFormat;

    /**
     * Only Builder creates instances; both fields are non-null.
     */
    private SyncSchedule(String schedule, SyncScheduleFormat scheduleFormat) {
        this.schedule = Preconditions.checkNotNull(schedule);
        this.scheduleFormat = Preconditions.checkNotNull(scheduleFormat);
    }

    /**
     * The Schedule
     */
    public String getSchedule() {
        return schedule;
    }

    /**
     * The ScheduleFormat
     */
    public SyncScheduleFormat getScheduleFormat() {
        return scheduleFormat;
    }

    /**
     * Does the formatted time reflect a CRON expression?
     */
    public boolean isCronSchedule() {
        return scheduleFormat.equals(SyncScheduleFormat.CRON);
    }

    /**
     * Does this schedule represent a single job to repeat fixed amounts of time
     */
    public boolean isRepeatSchedule() {
        return scheduleFormat.equals(SyncScheduleFormat.REPEAT);
    }

    /**
     * Does this schedule represent a OFF schedule?
     */
    public boolean isOff() {
        return scheduleFormat.equals(SyncScheduleFormat.OFF);
    }

    @Override
    public String toString() {
        // NOTE: The toString() of this should be exactly suitable to pass to
        // Builder.parse.
        return schedule;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals.
        return Objects.hash(schedule, scheduleFormat);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SyncSchedule other = (SyncSchedule) obj;
        if (schedule == null) {
            if (other.schedule != null) {
                return false;
            }
        } else if (!schedule.equals(other.schedule)) {
            return false;
        }
        if (scheduleFormat != other.scheduleFormat) {
            return false;
        }
        return true;
    }

    /**
     * Uses a fixed locale with '.' as the decimal separator, always two fraction digits, and no
     * grouping. 1500 formats as "1500.00", not "1,500.00".
     */
    public static NumberFormat getIntervalFormatter() {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        return format;
    }

    /**
     * A builder object to construct sync schedules from a full string OR parsed pieces.
     */
    public static class Builder {
        /**
         * isSet looks only at schedule, so a builder accepts exactly one setter; a second call
         * throws IllegalStateException.
         */
        private String schedule = null;
        private SyncScheduleFormat scheduleFormat = null;

        private boolean isSet() {
            if (schedule != null) {
                return true;
            }
            return false;
        }

        /**
         * Set the schedule to Off
         */
        public Builder setOff() {
            Preconditions.checkState(!isSet());
            scheduleFormat = SyncScheduleFormat.OFF;
            schedule = SyncScheduleFormat.OFF.toString();
            return this;
        }

        /**
         * Schedule by cron expression. NOTE: This method performs no validations whatsoever.
         */
        public Builder setCronExpression(String expression) {
            Preconditions.checkNotNull(expression);
            Preconditions.checkState(!isSet());
            scheduleFormat = SyncScheduleFormat.CRON;
            schedule = expression;
            return this;
        }

        /**
         * Schedule to repeat this job after every so many minutes. This can be any positive decimal.
         */
        public Builder setRepeatByMinutes(double minutes) {
            Preconditions.checkState(!isSet());
            scheduleFormat = SyncScheduleFormat.REPEAT;
            // With a '.' decimal separator, 7.5 is stored as "7.50".
            schedule = getIntervalFormatter().format(minutes);
            return this;
        }

        /**
         * Schedule to repeat this job after every so many minutes. This can be any positive decimal.
         */
        public Builder setRepeatByMinutes(String minutes) {
            Preconditions.checkNotNull(minutes);
            Preconditions.checkState(!isSet());
            // Setting the format first does not count as set, because isSet checks only schedule.
            // The nested setRepeatByMinutes therefore still passes its state check.
            this.scheduleFormat = SyncScheduleFormat.REPEAT;

            try {
                // NumberFormat.parse reads a leading number, so "12abc" yields 12. Empty or
                // non-numeric text throws ParseException, which is rethrown as
                // IllegalArgumentException.
                double minutesDouble = getIntervalFormatter().parse(minutes.trim()).doubleValue();
                setRepeatByMinutes(minutesDouble);
                return this;
            } catch (ParseException e) {
                throw new IllegalArgumentException(String.format(
                        "Invalid REPEAT sync schedule %s.  Expected a decimal. %s", minutes, e));
            }
        }

        /**
         * This parses the string from SchedulerParamType.String.
         */
        public Builder parse(String schedule) {
            Preconditions.checkNotNull(schedule);
            Preconditions.checkState(!isSet());
            // OFF is matched case-insensitively after trimming, so " off " works.
            if (schedule.trim().equalsIgnoreCase(SyncScheduleFormat.OFF.toString())) {
                setOff();
            } else if (schedule.trim().matches("[0-9]+(\\.[0-9]*)?")) {
                // this is a repeat schedule (decimal-only)
                setRepeatByMinutes(schedule);
            } else {
                // this is a cron schedule
                setCronExpression(schedule);
            }

            return this;
        }

        public SyncSchedule build() {
            // build requires that exactly one setter completed.
            Preconditions.checkState(isSet());
            return new SyncSchedule(schedule, scheduleFormat);
        }
    }

}
