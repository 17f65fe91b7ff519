/*
 * Declares the constraints for date fields: bounds, a precision, and relations to another date
 * field. Each constant pairs an internal configuration class with a lambda that builds the
 * matching validator from a configuration c.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.internal.artifacts.schema.constraint.DateRelationAfterConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DateRelationBeforeConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DateTimeMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DateTimeMinValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DateTimePrecisionConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.validation.DateRelationValidator;
import com.selvovo.internal.artifacts.validation.DateTimeMaxValueValidator;
import com.selvovo.internal.artifacts.validation.DateTimeMinValueValidator;
import com.selvovo.internal.artifacts.validation.DateTimePrecisionValidator;

import java.util.Date;

public class DateTimeFieldConstraints {

	/**
	 * Per DateTimeMinValue the bound is inclusive, so a value equal to getValue() meets it.
	 */
	public static final FieldConstraint<Date, DateTimeMinValue> MIN_VALUE = new DefaultFieldConstraint<>(
			DateTimeMinValueConfiguration.class, (c) -> new DateTimeMinValueValidator(c));

	/**
	 * Inclusive upper bound, mirroring MIN_VALUE.
	 */
	public static final FieldConstraint<Date, DateTimeMaxValue> MAX_VALUE = new DefaultFieldConstraint<>(
			DateTimeMaxValueConfiguration.class, (c) -> new DateTimeMaxValueValidator(c));

	/**
	 * getPrecision() is a TimeUnit, for example MINUTES, which a value must align with after
	 * truncation.
	 */
	public static final FieldConstraint<Date, DateTimePrecision> PRECISION = new DefaultFieldConstraint<>(
			DateTimePrecisionConfiguration.class, (c) -> new DateTimePrecisionValidator(c));

	/**
	 * BEFORE and AFTER share the DateRelation type and DateRelationValidator. Only the
	 * DateRelationship passed in tells them apart, so swapping the enum constants reverses the
	 * rule.
	 */
	public static final FieldConstraint<Date, DateRelation> BEFORE = new DefaultFieldConstraint<>(
			DateRelationBeforeConfiguration.class, (c) -> {
				return new DateRelationValidator(c, DateRelationValidator.DateRelationship.BEFORE);
			});

	public static final FieldConstraint<Date, DateRelation> AFTER = new DefaultFieldConstraint<>(
			DateRelationAfterConfiguration.class, (c) -> {
				return new DateRelationValidator(c, DateRelationValidator.DateRelationship.AFTER);
			});
}
