/*
 * Offers fixed "Search Since" choices and turns a chosen one into a cut-off Date. Both public date
 * getters go through searchDate, which subtracts one, three or seven days from the current instant
 * in UTC. The created-date variant then cuts the result back to midnight UTC.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List available options for searching by creation or modification times. To be used for "Search Since" functionality.
 */
public class AlmListSearchByTimeOptionsOperation extends ListFieldOptionsOperation {

	public final static ValueWithLabel LAST_DAY = ValueWithLabel.create("last-day", "Last day");
	public final static ValueWithLabel LAST_3_DAYS = ValueWithLabel.create("last-3-days", "Last 3 days");
	public final static ValueWithLabel LAST_7_DAYS = ValueWithLabel.create("last-7-days", "Last 7 days");
	public final static ValueWithLabel ANY_TIME = ValueWithLabel.create("any-time", "Any time");

	@Override
	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Any time comes first in the list, but it has no date, so callers must not pass it to the
		// date getters.
		return ImmutableList.of(ANY_TIME, LAST_DAY, LAST_3_DAYS, LAST_7_DAYS);
	}

	public static Date getCreatedSearchDate(ValueWithLabel searchTimeOption) {
		return roundDownToLastDay(searchDate(searchTimeOption));
	}

	public static Date getLastModifiedSearchDate(ValueWithLabel searchTimeOption) {
		// last modified is not rounded
		return searchDate(searchTimeOption);
	}

	/**
	 * Only LAST_DAY, LAST_3_DAYS and LAST_7_DAYS map to an offset; ANY_TIME or any other value
	 * throws IllegalStateException.
	 */
	private static Date searchDate(ValueWithLabel searchTimeOption) {
		final int offset;
		if (LAST_DAY.equals(searchTimeOption)) {
			offset = -1;
		} else if (LAST_3_DAYS.equals(searchTimeOption)) {
			offset = -3;
		} else if (LAST_7_DAYS.equals(searchTimeOption)) {
			offset = -7;
		} else {
			throw new IllegalStateException("'Search Since' option " + searchTimeOption.getId()
					+ " does not have a search date.");
		}

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Example: a call at 15:30 UTC with LAST_3_DAYS returns 15:30 UTC three days earlier.
		// DAY_OF_YEAR arithmetic rolls over month and year ends.
		cal.add(Calendar.DAY_OF_YEAR, offset);
		return cal.getTime();
	}

	/**
	 * Round down to the start of the day in UTC.
	 */
	private static Date roundDownToLastDay(Date date) {
		// Continuing the example, 15:30 UTC three days back becomes 00:00:00.000 UTC of that day,
		// so created-date searches take in the whole first day.
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return calendar.getTime();
	}
}
