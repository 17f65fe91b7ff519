/*
 * Converts between dates and the two string forms used in timesheet data: date-only actual dates
 * and second-precision time period dates. Every conversion uses UTC and the US locale. The
 * date-only form also feeds the colon-joined worklog IDs. A new SimpleDateFormat is created on
 * each call, so the static methods share no formatter state. A further helper compares two
 * worklogs by start date and worker.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Worklog;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CaPpmWorklogUtil {

    /**
     * This is 3,600,000, used to turn amounts in hours into milliseconds.
     */
    static final int MILLIS_PER_HOUR = 1000 * 60 * 60;

    private static final String ACTUAL_DATE_FORMAT = "yyyy-MM-dd";

    private static final String TIME_PERIOD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    static String constructWorklogIdForTasks(Long timeSheetId, Long assignmentId, Date actualDate) {
        // For example, timesheet 12 and assignment 34 give "12:34:" followed by the actual's day
        // as yyyy-MM-dd in UTC.
        return Joiner.on(':').join(Preconditions.checkNotNull(timeSheetId, "Missing TimeSheet ID"),
            Preconditions.checkNotNull(assignmentId, "Missing assignmentID"),
            dateToActualDateStringChecked(actualDate));
    }

    static String constructWorklogIdForIncidents(Long timeSheetId, String trackingId, String investmentCode,
            Date actualDate) {
        // This has four parts, like the task form, with the tracking ID and investment code in
        // place of the assignment ID.
        return Joiner.on(':').join(Preconditions.checkNotNull(timeSheetId, "Missing TimeSheet ID"),
            Preconditions.checkNotNull(trackingId, "Missing Tracking ID"),
            Preconditions.checkNotNull(investmentCode, "Missing Investment Code"),
            dateToActualDateStringChecked(actualDate));
    }

    public static String dateToActualDateStringChecked(Date date) {
        return formatDate(Preconditions.checkNotNull(date, "Missing actualDate"), ACTUAL_DATE_FORMAT);
    }

    public static Date actualDateStringToDate(String dateString) {
        return parseDate(dateString, ACTUAL_DATE_FORMAT, "actual");
    }

    public static String dateToTimePeriodDateString(Date date) {
        return formatDate(date, TIME_PERIOD_DATE_FORMAT);
    }

    public static Date timePeriodDateStringToDate(String dateString) {
        return parseDate(dateString, TIME_PERIOD_DATE_FORMAT, "time period");
    }

    /**
     * Two worklogs count as the same only if both the start date, compared to the millisecond, and
     * the worker handle are equal.
     */
    static boolean worklogHasSameDayAndUser(Worklog worklogOne, Worklog worklogTwo) {
        return worklogTwo.getAttributeChecked(WorklogFields.START)
                .equals(worklogOne.getAttributeChecked(WorklogFields.START))
                && worklogTwo.getAttributeChecked(WorklogFields.WORKER)
                        .equals(worklogOne.getAttributeChecked(WorklogFields.WORKER));
    }

    private static String formatDate(Date date, String dateFormat) {
        return dateFormat(dateFormat).format(date);
    }

    /**
     * A ParseException is rethrown unchecked with the type label and the raw text, e.g. "Failed to
     * parse actual date: 'abc'"; the doubled quotes in the pattern print as single quotes.
     */
    private static Date parseDate(String dateString, String dateFormat, String objectType) {
        try {
            return dateFormat(dateFormat).parse(dateString);
        } catch (ParseException e) {
            throw new IllegalStateException(
                    MessageFormat.format("Failed to parse {0} date: ''{1}''", objectType, dateString), e);
        }
    }

    private static DateFormat dateFormat(String formatString) {
        // SimpleDateFormat keeps mutable state, so creating one per call means no instance is
        // shared between threads. UTC keeps each formatted day independent of the JVM's default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat(formatString, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private CaPpmWorklogUtil() {
        // Utility class
    }

}
