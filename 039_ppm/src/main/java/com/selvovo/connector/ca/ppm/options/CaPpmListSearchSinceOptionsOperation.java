/*
 * Provides the "search since" choices and turns a chosen one into a cutoff date. listOptions
 * offers Any time plus three relative windows in a fixed order. getSinceDate reads the choice from
 * a search definition and returns null for Any time. For any other choice it returns a moment a
 * whole number of days before now.
 */
package com.selvovo.connector.ca.ppm.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.search.CaPpmSearchFields;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmListSearchSinceOptionsOperation extends ListFieldOptionsOperation {
	protected final static ValueWithLabel LAST_24_HOURS = ValueWithLabel.create("last-24-hours", "Last 24 hours");
	protected final static ValueWithLabel LAST_3_DAYS = ValueWithLabel.create("last-3-days", "Last 3 days");
	protected final static ValueWithLabel LAST_7_DAYS = ValueWithLabel.create("last-7-days", "Last 7 days");
	protected final static ValueWithLabel ANY_TIME = ValueWithLabel.create("any-time", "Any time");

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return ImmutableList.of(ANY_TIME, LAST_24_HOURS, LAST_3_DAYS, LAST_7_DAYS);
	}

	/**
	 * Parses the given search definition to get the "since" date.
	 */
	@Nullable
	public static Date getSinceDate(SearchDefinition searchDefinition) {
		Date sinceDate = null;
		ValueWithLabel sinceValue = searchDefinition.getAttributeChecked(CaPpmSearchFields.SEARCH_SINCE);
		// The comparison uses ValueWithLabel equality against the constants, so the stored choice
		// must equal one of them; any other value reaches the exception below.
		if (!ANY_TIME.equals(sinceValue)) {
			sinceDate = getPastDateRelativeToNow(sinceValue);
		}
		return sinceDate;
	}

	protected static Date getPastDateRelativeToNow(ValueWithLabel sinceValue) {
		// Find the correct number of days back from today
		int offset;
		if (sinceValue.equals(LAST_24_HOURS)) {
			offset = -1;
		} else if (sinceValue.equals(LAST_3_DAYS)) {
			offset = -3;
		} else if (sinceValue.equals(LAST_7_DAYS)) {
			offset = -7;
		} else {
			throw new IllegalStateException("'Search Since' option " + sinceValue + " does not match a known value.");
		}

		// Days are applied as hours: Last 3 days gives offset -3, which subtracts 72 hours from
		// the current UTC instant. The result keeps the current time of day rather than starting
		// at midnight.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.add(Calendar.HOUR_OF_DAY, offset * 24);
		return cal.getTime();
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

}
