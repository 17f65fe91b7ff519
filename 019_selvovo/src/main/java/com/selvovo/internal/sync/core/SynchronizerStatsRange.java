package com.selvovo.internal.sync.core;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * Models a time range for synchronizer statistics. The time range is inclusive, with starts and end times aligned with
 * hour boundaries. This is designed to work with the stats bucketed by hour.
 */
public class SynchronizerStatsRange {
	private final Timestamp start;
	private final Timestamp end;

	/**
	 * Create a range inclusive of hours covering the given window of time counting back from the calendar provided.
	 * 
	 * @param fromTime
	 *            the latest time in the range. If this time doesn't align with the hour boundary it is moved to the
	 *            next hour boundary (moving ahead in time).
	 * @param hoursBack
	 *            number of hours before the fromTime to use as the start of the range.
	 */
	public SynchronizerStatsRange(Calendar fromTime, int hoursBack) {
		// Only the calendar's instant is used. Hour alignment then follows the default Calendar
		// instance.
		this(new Timestamp(fromTime.getTimeInMillis()), hoursBack);
	}

	/**
	 * Create a range inclusive of hours covering the given window of time counting back from the date provided.
	 * 
	 * @param fromTime
	 *            the latest time in the range. If this time doesn't align with the hour boundary it is moved to the
	 *            next hour boundary (moving ahead in time).
	 * @param hoursBack
	 *            number of hours before the fromTime to use as the start of the range.
	 */
	public SynchronizerStatsRange(Timestamp fromTime, int hoursBack) {
		Preconditions.checkNotNull(fromTime);
		// A range must span at least one hour back from its end.
		Preconditions.checkArgument(hoursBack > 0, "hoursBack parameter must be greater than zero");
		Calendar endTimeCalendar = Calendar.getInstance();
		endTimeCalendar.setTime(fromTime);
		// Zero out minutes, seconds and ms; move forward an hour if the time wasn't already on the hour.
		endTimeCalendar.set(Calendar.MINUTE, 0);
		endTimeCalendar.set(Calendar.SECOND, 0);
		endTimeCalendar.set(Calendar.MILLISECOND, 0);
		// Rounds up to the hour, e.g. 10:25 becomes 11:00, while 10:00 stays 10:00.
		if (endTimeCalendar.getTimeInMillis() != fromTime.getTime()) {
			endTimeCalendar.add(Calendar.HOUR, 1);
		}

		// Calculate start
		Calendar startTimeCalendar = (Calendar) endTimeCalendar.clone();
		// For example, an end of 11:00 with hoursBack 3 gives a start of 08:00, which is four
		// hours once the end is included.
		startTimeCalendar.add(Calendar.HOUR, hoursBack * -1);

		start = new Timestamp(startTimeCalendar.getTimeInMillis());
		end = new Timestamp(endTimeCalendar.getTimeInMillis());

		validate();
	}

	/**
	 * Create a range from the given start time to the given end time. The times must align with hour
	 * boundaries (ie, minutes, seconds and ms must be 0 when the times are converted into Calendar instances).
	 */
	public SynchronizerStatsRange(Timestamp startTime, Timestamp endTime) {
		this.start = Preconditions.checkNotNull(startTime);
		this.end = Preconditions.checkNotNull(endTime);

		validate();
	}

	private void validate() {
		// Equal start and end are allowed and describe a single hour.
		Preconditions.checkArgument(!end.before(start), "End time cannot be earlier than start time.");
		checkArgumentIsOnHour(start, "Start time must be on the hour");
		checkArgumentIsOnHour(end, "End time must be on the hour");
	}

	private void checkArgumentIsOnHour(Timestamp timestamp, String message) {
		// The on-hour check uses a default Calendar, so alignment is judged in that calendar's
		// time zone.
		Calendar c = Calendar.getInstance();
		c.setTime(timestamp);
		Preconditions.checkArgument(c.get(Calendar.MINUTE) == 0, message);
		Preconditions.checkArgument(c.get(Calendar.SECOND) == 0, message);
		Preconditions.checkArgument(c.get(Calendar.MILLISECOND) == 0, message);
	}

	public Timestamp getStart() {
		return start;
	}

	public Timestamp getEnd() {
		return end;
	}

	public long getStartTime() {
		return start.getTime();
	}

	public long getEndTime() {
		return end.getTime();
	}

	/**
	 * Lists one timestamp per hour from start through end. An equal start and end gives one entry.
	 */
	public List<Timestamp> getEveryHour() {
		List<Timestamp> list = Lists.newArrayList();
		Calendar currTime = Calendar.getInstance();
		currTime.setTimeInMillis(getStartTime());
		// Uses <= so the end hour is included.
		while (currTime.getTimeInMillis() <= getEndTime()) {
			Timestamp timestamp = new Timestamp(currTime.getTimeInMillis());
			list.add(timestamp);
			currTime.add(Calendar.HOUR, 1);
		}

		return list;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(start, end);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SynchronizerStatsRange other = (SynchronizerStatsRange) obj;
		if (end == null) {
			if (other.end != null)
				return false;
		} else if (!end.equals(other.end))
			return false;
		if (start == null) {
			if (other.start != null)
				return false;
		} else if (!start.equals(other.start))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("start", start).add("end", end).toString();
	}
}
