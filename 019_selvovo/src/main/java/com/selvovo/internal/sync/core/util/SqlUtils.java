package com.selvovo.internal.sync.core.util;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Time values as the synchronizer stores them in its database.
 */
public final class SqlUtils {

	/**
	 * @return the start of the current hour
	 */
	public static Timestamp getCurrentHour() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return new Timestamp(calendar.getTimeInMillis());
	}

	private SqlUtils() {
	}
}
