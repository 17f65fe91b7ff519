/*
 * Offers fixed time windows for searching by change time and converts a chosen window into the
 * instant where it starts. Options are listed any time first and kept in that order.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

public class RrcListSearchSinceOptionsOperation extends ListFieldOptionsOperation {

	public static final ValueWithLabel LAST_HOUR = ValueWithLabel.create("last-hour", "Last hour");
	public static final ValueWithLabel LAST_24_HOURS = ValueWithLabel.create("last-24-hours", "Last 24 hours");
	public static final ValueWithLabel LAST_3_DAYS = ValueWithLabel.create("last-3-days", "Last 3 days");
	public static final ValueWithLabel LAST_7_DAYS = ValueWithLabel.create("last-7-days", "Last 7 days");
	public static final ValueWithLabel ANY_TIME = ValueWithLabel.create("any-time", "Any time");

	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		return ImmutableList.of(ANY_TIME, LAST_HOUR, LAST_24_HOURS, LAST_3_DAYS, LAST_7_DAYS);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

	/**
	 * Maps the window to a negative hour offset from now: one hour is 1, 24 hours is 24, three
	 * days is 3 × 24 = 72 and seven days is 7 × 24 = 168 hours back. ANY_TIME has no start and,
	 * like any unknown value, throws IllegalStateException, so callers must handle it before
	 * calling.
	 */
	public static Date getPastDateRelativeToNow(ValueWithLabel sinceValue) {
		int offset;
		if (sinceValue.equals(LAST_HOUR)) {
			offset = -1;
		} else if (sinceValue.equals(LAST_24_HOURS)) {
			offset = -24;
		} else if (sinceValue.equals(LAST_3_DAYS)) {
			offset = -72;
		} else if (sinceValue.equals(LAST_7_DAYS)) {
			offset = -168;
		} else {
			throw new IllegalStateException("'Search Since' option " + sinceValue + " does not match a known value.");
		}

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.add(Calendar.HOUR_OF_DAY, offset);
		return cal.getTime();
	}
}
