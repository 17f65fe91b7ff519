/*
 * Supplies the four 'since' choices for the search form and turns a chosen one into a cut-off
 * date. The search operations call getSinceDate: "Any time" gives null, meaning no date filter,
 * and each other choice gives the current time minus a fixed number of days.
 */
package com.selvovo.connector.ca.ppm.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

/**
 * {@link ListFieldOptionsOperation} implementation for {@link PpmSearchFields#SEARCH_SINCE}
 */
public class PpmListSearchSinceOptionsOperation extends ListFieldOptionsOperation {

	protected static final ValueWithLabel LAST_24_HOURS = ValueWithLabel.create("last-24-hours", "Last 24 hours");
	protected static final ValueWithLabel LAST_3_DAYS = ValueWithLabel.create("last-3-days", "Last 3 days");
	protected static final ValueWithLabel LAST_7_DAYS = ValueWithLabel.create("last-7-days", "Last 7 days");
	protected static final ValueWithLabel ANY_TIME = ValueWithLabel.create("any-time", "Any time");

	protected @Nullable
	List<ValueWithLabel> listOptions(Field<?> field) {
		// The list order is the display order, with "Any time" first.
		return ImmutableList.of(ANY_TIME, LAST_24_HOURS, LAST_3_DAYS, LAST_7_DAYS);
	}

	/**
	 * @return date defined by the 'since' search field defined in given search definition, or null if any time was
	 *         chosen
	 */
	public static @Nullable
	Date getSinceDate(SearchDefinition searchDefinition) {
		Date sinceDate = null;
		ValueWithLabel sinceValue = searchDefinition.getAttributeChecked(PpmSearchFields.SEARCH_SINCE);
		// ANY_TIME is filtered out here because getPastDateRelativeToNow would reject it as
		// unknown.
		if (!ANY_TIME.equals(sinceValue)) {
			sinceDate = getPastDateRelativeToNow(sinceValue);
		}
		return sinceDate;
	}

	/**
	 * Offsets are in days but are applied as hours: "Last 3 days" gives -3 * 24 = -72 hours from
	 * now. Any option other than the three listed throws IllegalStateException.
	 */
	protected static Date getPastDateRelativeToNow(ValueWithLabel sinceValue) {
		int offset;
		if (sinceValue.equals(LAST_24_HOURS)) {
			offset = -1;
		} else if (sinceValue.equals(LAST_3_DAYS)) {
			offset = -3;
		} else if (sinceValue.equals(LAST_7_DAYS)) {
			offset = -7;
		} else {
			throw new IllegalStateException("'Search Since' option " + sinceValue
					+ " does not match a known value.");
		}
		// UTC has no daylight-saving shifts, so adding a multiple of 24 to HOUR_OF_DAY moves the
		// time back by exactly that many hours.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.add(Calendar.HOUR_OF_DAY, offset * 24);
		return cal.getTime();
	}
}
