/*
 * Declares the constraints for Duration fields: a precision, inclusive bounds, and relations to
 * another duration field. Bounds and precision each carry a number with a TimeUnit, and each
 * constant builds its validator from the configuration c through a lambda.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.Duration;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.DurationMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DurationMinValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DurationNotGreaterThanRelationConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DurationNotLessThanRelationConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DurationPrecisionConfiguration;
import com.selvovo.internal.artifacts.validation.DurationMaxValueValidator;
import com.selvovo.internal.artifacts.validation.DurationMinValueValidator;
import com.selvovo.internal.artifacts.validation.DurationPrecisionValidator;
import com.selvovo.internal.artifacts.validation.DurationRelationValidator;

public class DurationFieldConstraints {

	/**
	 * The private constructor keeps this a holder of constants only.
	 */
	private DurationFieldConstraints() {
	}

	/**
	 * Precision is a number plus a unit, for example 15 with MINUTES, which a value must align
	 * with after truncation.
	 */
	public static final FieldConstraint<Duration, DurationPrecision> PRECISION = new DefaultFieldConstraint<>(
			DurationPrecisionConfiguration.class, (c) -> new DurationPrecisionValidator(c));

	/**
	 * The bound is getValue() in getUnit(), for example 2 with HOURS; per DurationMaxValue a value
	 * equal to it still meets it.
	 */
	public static final FieldConstraint<Duration, DurationMaxValue> MAX_VALUE = new DefaultFieldConstraint<>(
			DurationMaxValueConfiguration.class, (c) -> new DurationMaxValueValidator(c));

	public static final FieldConstraint<Duration, DurationMinValue> MIN_VALUE = new DefaultFieldConstraint<>(
			DurationMinValueConfiguration.class, (c) -> new DurationMinValueValidator(c));

	/**
	 * NOT_GREATER_THAN and NOT_LESS_THAN share the DurationRelation type and
	 * DurationRelationValidator. The DurationRelationship passed in picks the direction against
	 * the field from getRelation().
	 */
	public static final FieldConstraint<Duration, DurationRelation> NOT_GREATER_THAN = new DefaultFieldConstraint<>(
			DurationNotGreaterThanRelationConfiguration.class, (c) -> {
				return new DurationRelationValidator(c,
						DurationRelationValidator.DurationRelationship.NOT_GREATER_THAN);
			});

	public static final FieldConstraint<Duration, DurationRelation> NOT_LESS_THAN = new DefaultFieldConstraint<>(
			DurationNotLessThanRelationConfiguration.class, (c) -> {
				return new DurationRelationValidator(c, DurationRelationValidator.DurationRelationship.NOT_LESS_THAN);
			});
}
