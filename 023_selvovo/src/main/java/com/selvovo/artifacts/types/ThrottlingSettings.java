/*
 * Immutable value holding a rate per time unit. The create method is the only way to build one,
 * and it always fixes the unit at one minute. Two instances made through it therefore differ only
 * by rate, although equals and hashCode compare the unit as well.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.time.Duration;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents throttling settings.
 * 
 */
public final class ThrottlingSettings {

	/**
	 * Zero or negative rates fail with IllegalArgumentException. For example, create(30) yields
	 * rate 30 per one-minute unit.
	 */
	public static ThrottlingSettings create(int ratePerMinute) {
		Preconditions.checkArgument(ratePerMinute > 0, "Rate must be a positive value");
		return new ThrottlingSettings(ratePerMinute, Duration.ofMinutes(1));
	}

	private final int rate;
	private final Duration unit;

	private ThrottlingSettings(int rate, Duration unit) {
		super();
		this.rate = rate;
		this.unit = unit;
	}

	public int getRate() {
		return rate;
	}

	public Duration getUnit() {
		return unit;
	}

	@Override
	public int hashCode() {
		return Objects.hash(rate, unit);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ThrottlingSettings other = (ThrottlingSettings) obj;
		return rate == other.rate && this.unit.equals(other.unit);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(ThrottlingSettings.class).add("rate", rate).add("unit", unit).toString();
	}
}
