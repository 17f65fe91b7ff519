/*
 * Holds a positive granularity and its TimeUnit, stored under GRANULARITY and UNIT and returned by
 * getGranularity and getUnit. The public constructor accepts only SECONDS and DAYS as units. The
 * map constructor applies none of these checks.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.constraint.WorklogsGranularity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class WorklogsGranularityConfiguration extends ConstraintConfiguration implements WorklogsGranularity {

	static final ConstraintProperty<Long> GRANULARITY = ConstraintProperty.longProperty("worklogsGranularity");
	static final ConstraintProperty<TimeUnit> UNIT = ConstraintProperty.timeUnitProperty("worklogsGranularityUnit");
	/**
	 * ImmutableSet keeps insertion order, so the error message lists "SECONDS, DAYS".
	 */
	private static final Set<TimeUnit> SUPPORTED_UNITS = ImmutableSet.of(TimeUnit.SECONDS, TimeUnit.DAYS);

	protected WorklogsGranularityConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public WorklogsGranularityConfiguration(long granularity, TimeUnit granularityUnit) {
		super(GRANULARITY, granularity, UNIT, granularityUnit);
		// The checks run after super, in this order. (0, DAYS) fails on granularity first, (15,
		// null) fails the null check, and (15, MINUTES) fails the supported-unit check.
		Preconditions.checkArgument(granularity > 0, "granularity must be positive");
		Preconditions.checkNotNull(granularityUnit, "Must provide a unit");
		Preconditions.checkArgument(SUPPORTED_UNITS.contains(granularityUnit), "Only the following units are supported: %s", Joiner
				.on(", ").join(SUPPORTED_UNITS.iterator()));
	}

	@Override
	public long getGranularity() {
		return getValue(GRANULARITY);
	}

	@Override
	public TimeUnit getUnit() {
		return getValue(UNIT);
	}
}
