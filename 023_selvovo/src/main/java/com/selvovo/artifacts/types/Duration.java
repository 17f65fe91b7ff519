/*
 * Immutable length of time stored as a single millisecond count, built either from two dates or
 * from an amount in a TimeUnit. The unit getters convert down from milliseconds, and equality,
 * hashing and ordering all use only that count.
 */
package com.selvovo.artifacts.types;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.SECONDS;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a Duration between two instances of time.
 */
@NoExtend
public class Duration implements Comparable<Duration> {

	public static Duration create(Date startDate, Date endDate) {
		checkNotNull(startDate, "Must provide a startDate");
		checkNotNull(endDate, "Must provide an endDate");
		// Equal dates are allowed and give a zero duration.
		checkArgument(startDate.getTime() <= endDate.getTime(), "startDate must be before endDate");
		long duration = endDate.getTime() - startDate.getTime();
		return new Duration(duration);
	}

	public static Duration create(long duration, TimeUnit unit) {
		// TimeUnit.convert saturates at Long.MAX_VALUE or Long.MIN_VALUE when the result would
		// overflow; for example 2 SECONDS becomes 2000 ms.
		return new Duration(MILLISECONDS.convert(duration, unit));
	}

	private final long duration;

	private Duration(long durationInMillis) {
		this.duration = durationInMillis;
	}

	public long getAsMilliseconds() {
		return duration;
	}

	public long getAsSeconds() {
		// Conversion truncates toward zero, so 1999 ms gives 1 second and 59999 ms gives 0
		// minutes.
		return SECONDS.convert(duration, MILLISECONDS);
	}

	public long getAsMinutes() {
		return MINUTES.convert(duration, MILLISECONDS);
	}

	public long getAsHours() {
		return HOURS.convert(duration, MILLISECONDS);
	}

	public long getAsDays() {
		return DAYS.convert(duration, MILLISECONDS);
	}

	public Duration add(Duration other) {
		checkNotNull(other, "Must provide other duration");
		return new Duration(this.duration + other.duration);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so only another Duration holding the same count is equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Duration other = (Duration) obj;
		return this.duration == other.duration;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(duration);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(Duration.class).add("duration", duration).toString();
	}

	@Override
	public int compareTo(@Nullable Duration toCompare) {
		// A null argument throws NullPointerException from checkNotNull; ordering follows the
		// millisecond counts.
		return Long.compare(getAsMilliseconds(), checkNotNull(toCompare).getAsMilliseconds());
	}
}
