/*
 * Defines the fixed "search since" choices and turns a chosen one into a UTC start date for HP ALM
 * filters. Both getters go through searchDate, which subtracts 1, 3 or 7 days from the current
 * instant. Only the created-date getter then cuts the time back to midnight UTC. ANY_TIME and any
 * other option have no date and make both getters throw IllegalStateException, so callers must not
 * ask for a date for them.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Superclass for HP ALM options operations that return choices related to "search since ..." time choices.
 */
public abstract class HpAlmListSearchByTimeOptionsOperation extends ListFieldOptionsOperation {

    public static final ValueWithLabel LAST_DAY = ValueWithLabel.create("last-day", "Last day");

    public static final ValueWithLabel LAST_3_DAYS = ValueWithLabel.create("last-3-days", "Last 3 days");

    public static final ValueWithLabel LAST_7_DAYS = ValueWithLabel.create("last-7-days", "Last 7 days");

    public static final ValueWithLabel ANY_TIME = ValueWithLabel.create("any-time", "Any time");

    /**
     * Returning OptionsOrdering.none() means the options are not sorted by label here.
     */
    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

    /**
     * Return the start date to use when filtering by creation date.
     */
    public static Date getCreatedSearchDate(ValueWithLabel searchTimeOption) {
        // For LAST_DAY read at 14:30 UTC, this gives 00:00 UTC of the previous day, while the
        // last-modified getter gives 14:30 UTC of the previous day.
        return roundDownToLastDay(searchDate(searchTimeOption));
    }

    /**
     * Return the start date to use when filtering by last modification date.
     */
    public static Date getLastModifiedSearchDate(ValueWithLabel searchTimeOption) {
        return searchDate(searchTimeOption);
    }

    private static Date searchDate(ValueWithLabel searchTimeOption) {
        int offset;
        if (LAST_DAY.equals(searchTimeOption)) {
            offset = -1;
        } else if (LAST_3_DAYS.equals(searchTimeOption)) {
            offset = -3;
        } else if (LAST_7_DAYS.equals(searchTimeOption)) {
            offset = -7;
        } else {
            // Reached for ANY_TIME as well as for any option not defined in this class.
            throw new IllegalStateException("'Search Since' option " + searchTimeOption.getId()
                    + " does not have a search date.");
        }

        // The current instant is read in UTC, so the day offset moves by whole UTC calendar days.
        // Calendar.add also rolls over month and year boundaries.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.add(Calendar.DAY_OF_YEAR, offset);
        return cal.getTime();
    }

    /**
     * Round down to the start (midnight UTC) of the given day.
     */
    private static Date roundDownToLastDay(Date date) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        // Clearing every field below the day leaves midnight UTC. The calendar's zone must match
        // the zone searchDate used, or the day could shift.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTime();
    }

}
