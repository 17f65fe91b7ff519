/*
 * Builds fields that hold a Duration by adding duration limits to the constraint set it inherits
 * from FieldBuilder. Each method wraps its arguments in a configuration and passes it to
 * constraint(), which first drops any configuration of the same class. Repeated calls therefore
 * keep only the last value. The two relative constraints exclude each other.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.internal.artifacts.schema.constraint.DurationMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DurationMinValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DurationNotGreaterThanRelationConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DurationNotLessThanRelationConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DurationPrecisionConfiguration;

import java.util.concurrent.TimeUnit;

/**
 * A {@link FieldBuilder} specifically for Durations fields.
 */
public class DurationFieldBuilder extends FieldBuilder<Duration, DurationFieldBuilder> {
	/**
	 * Package-private, so callers obtain instances through Fields.newDurationField().
	 */
	DurationFieldBuilder() {
		super(Duration.class);
	}

	DurationFieldBuilder(DurationFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public DurationFieldBuilder copy() {
		// Returns a fresh builder with the same settings and constraints. create() refuses a
		// second call on one builder, so copy() is how a configuration gets reused.
		return new DurationFieldBuilder(this);
	}

	/**
	 * Example: minValue(5, MINUTES) followed by minValue(30, SECONDS) leaves only the 30 second
	 * minimum.
	 */
	public DurationFieldBuilder minValue(long minValue, TimeUnit unit) {
		constraint(new DurationMinValueConfiguration(minValue, unit));
		return this;
	}

	public DurationFieldBuilder maxValue(long maxValue, TimeUnit unit) {
		constraint(new DurationMaxValueConfiguration(maxValue, unit));
		return this;
	}

	public DurationFieldBuilder constrainPrecision(TimeUnit unit) {
		constrainPrecision(1L, unit);
		return this;
	}

	public DurationFieldBuilder constrainPrecision(long precision, TimeUnit unit) {
		constraint(new DurationPrecisionConfiguration(precision, unit));
		return this;
	}

	public DurationFieldBuilder notGreaterThan(FieldTemplate<Duration> targetDurationField) {
		Preconditions.checkNotNull(targetDurationField, "Must provide a targetDurationField");
		// removeConstraintConfiguration returns null only when no not-less-than relation is
		// present; if one is present, checkState throws IllegalStateException.
		Preconditions.checkState(removeConstraintConfiguration(DurationNotLessThanRelationConfiguration.class) == null,
				"Can have only one relative duration constraint.");
		constraint(new DurationNotGreaterThanRelationConfiguration(targetDurationField));
		return this;
	}

	public DurationFieldBuilder notLessThan(FieldTemplate<Duration> targetDurationField) {
		Preconditions.checkNotNull(targetDurationField, "Must provide a targetDurationField");
		Preconditions.checkState(removeConstraintConfiguration(DurationNotGreaterThanRelationConfiguration.class) == null,
				"Can have only one relative duration constraint.");
		constraint(new DurationNotLessThanRelationConfiguration(targetDurationField));
		return this;
	}
}
