package com.selvovo.internal.ibm.rrc.core.client.operations;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * An enumeration of the rational query modifiers. Includes offset (from present)
 * to return in appropriately formatted date string.
 * 
 * 
 */
public enum QueryModificationEnum {
	/**
	 * Offsets are in hours back from now: TODAY 24, THISWEEK 168, LASTWEEK 336, LASTHOUR 1. ALL
	 * uses -1, which gives a time one hour after now.
	 */
	ALL(com.selvovo.internal.ibm.rrc.core.Messages.RRCConstants_RangeALL, -1), TODAY(
			com.selvovo.internal.ibm.rrc.core.Messages.RRCConstants_RangeToday, 24), THISWEEK(
			com.selvovo.internal.ibm.rrc.core.Messages.RRCConstants_RangeThisWeek, 24 * 7), LASTWEEK(
			com.selvovo.internal.ibm.rrc.core.Messages.RRCConstants_RangeLastWeek, 24 * 14), LASTHOUR(
			com.selvovo.internal.ibm.rrc.core.Messages.QueryModificationEnum_Last_Hour, 1);

	private final String label;
	private final int hourOffset;

	private QueryModificationEnum(String label, int hourOffset) {
		this.label = label;
		this.hourOffset = hourOffset;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * @return the date-time string as referenced to Greenwich Mean Time (GMT).
	 */
	public String getGMT() {
		return getDateOffset();
	}

	/**
	 * @return the date-time string (Same as {@link #getGMT()})
	 */
	public String getDateOffset() {
		
		// the current GMT time moved back by the hour offset
		Calendar dateOffset = Calendar.getInstance(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
		// Negated to move back in time. For example, TODAY at 12:00 GMT gives 12:00 GMT on the
		// previous day.
		dateOffset.add(Calendar.HOUR_OF_DAY, -1 * hourOffset);
		// Created on each call because SimpleDateFormat is not thread-safe.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); //$NON-NLS-1$
		// Without this the default zone would be printed under a literal Z suffix.
		format.setTimeZone(dateOffset.getTimeZone());
		return format.format(dateOffset.getTime());
	}
}
