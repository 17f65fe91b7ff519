package com.selvovo.internal.sync.core.service.event;

import java.util.Calendar;

/**
 * Granularity of time.
 * 
 * 
 */
public enum TimeGranularity {
	/**
	 * The data should be normalized to be accurate to the minute.
	 */
	MINUTE, /**
	 * The data should be normalized to be accurate to the hour.
	 */
	HOUR,
	/**
	 * The data should be normalized to be accurate to the day.
	 */
	DAY;

	/**
	 * Normalize a milliseconds time value to reside on a block of the given time.
	 * 
	 * @param timeInMillis
	 *            time in milliseconds to normalize.
	 * @return milliseconds time on the block granularity.
	 */
	public long normalizeTime(long timeInMillis) {
		// Uses the JVM's default time zone, so HOUR and DAY block starts follow local wall-clock
		// time.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		// Coarser granularities fall through to also clear the finer fields
		switch (this) {
		case DAY:
			calendar.set(Calendar.HOUR_OF_DAY, 0);
		case HOUR:
			calendar.set(Calendar.MINUTE, 0);
		case MINUTE:
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.SECOND, 0);
		}

		return calendar.getTimeInMillis();
	}

	/**
	 * Gets the next time block with the given granularity after the given time.
	 * 
	 * @param timeInMillis
	 *            time in milliseconds from the epoch to search beyond.
	 * @return time in milliseconds from the epoch of the next time block beyond 'timeInMillis' whose length is of the
	 *         time granularity.
	 */
	public long getNextTimeBlock(long timeInMillis) {
		// Normalize the time in milliseconds to the beginning of the time block.
		long normTime = normalizeTime(timeInMillis);

		// Add on the granularity to the normalized time
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(normTime);
		int fieldToAdd;
		switch (this) {
		case MINUTE:
			fieldToAdd = Calendar.MINUTE;
			break;
		case HOUR:
			// Adding 1 to Calendar.HOUR advances one hour.
			fieldToAdd = Calendar.HOUR;
			break;
		case DAY:
			// DAY_OF_YEAR rolls over into the next year when needed.
			fieldToAdd = Calendar.DAY_OF_YEAR;
			break;
		default:
			throw new IllegalStateException();
		}
		calendar.add(fieldToAdd, 1);

		// Normalized again so the result always sits on a block start.
		return normalizeTime(calendar.getTimeInMillis());
	}

	/**
	 * Computes the number of time units between the start time and end time.
	 * 
	 * @param startInMillis
	 *            time in milliseconds from the epoch indicating the start of the time range.
	 * @param stopInMillis
	 *            time in milliseconds from the epoch indicating the end of the time range.
	 * @return number of time units between start and stop.
	 */
	public long unitsBetween(long startInMillis, long stopInMillis) {
		// Uses fixed unit lengths, so a 23- or 25-hour local day still counts by 86400000 ms.
		// Example, HOUR: 90 minutes gives 1.
		long timeDifference = stopInMillis - startInMillis;
		long size;
		switch (this) {
		case MINUTE:
			size = 60000L;
			break;
		case HOUR:
			size = 3600000L;
			break;
		case DAY:
			size = 86400000L;
			break;
		default:
			throw new IllegalStateException();
		}
		// Truncates toward zero, and is negative when stop is before start.
		return timeDifference / size;
	}
}
