/*
 * Holds a positive granularity together with a time unit for a worklog list field. The constructor
 * refuses any unit other than SECONDS or DAYS, and the getters expose both settings. Its validate
 * leaves the status unchanged for every input.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class WorklogsGranularityConstraint implements ValidationConstraint<List<Worklog>> {

	private final long granularity;
	private final TimeUnit granularityUnit;

	/**
	 * Order is insertion order, so error messages list "SECONDS, DAYS".
	 */
	private static final Set<TimeUnit> SUPPORTED_UNITS = ImmutableSet.of(TimeUnit.SECONDS, TimeUnit.DAYS);

	/*
	 * supports only TimeUnit.SECONDS and TimeUnit.DAYS as granularityUnit
	 */
	public WorklogsGranularityConstraint(long granularity, TimeUnit granularityUnit) {
		super();
		this.granularity = granularity;
		// Zero or a negative value throws IllegalArgumentException; the field is assigned before
		// this check, but a failing constructor never returns an instance.
		Preconditions.checkArgument(granularity > 0, "granularity must be positive");
		this.granularityUnit = Preconditions.checkNotNull(granularityUnit, "Must provide a unit");
		// The message argument is built eagerly, so supportedUnits runs even when the check
		// passes. For example, (15, MINUTES) throws IllegalArgumentException with "Only the
		// following units are supported: SECONDS, DAYS".
		Preconditions.checkArgument(SUPPORTED_UNITS.contains(granularityUnit),
				"Only the following units are supported: %s", supportedUnits());
	}

	private String supportedUnits() {
		return Joiner.on(", ").join(SUPPORTED_UNITS.iterator());
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable List<Worklog> value) {
	}

	public long getGranularity() {
		return granularity;
	}

	public TimeUnit getGranularityUnit() {
		return granularityUnit;
	}
}
