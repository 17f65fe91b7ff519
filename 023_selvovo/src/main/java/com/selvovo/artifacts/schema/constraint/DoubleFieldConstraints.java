/*
 * Declares the constraints for Double fields: inclusive value bounds and digit-count limits. Each
 * is built from an internal configuration class and a lambda that wraps the configuration c in its
 * validator.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxFractionalDigitsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxIntegralDigitsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxTotalDigitsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMinValueConfiguration;
import com.selvovo.internal.artifacts.validation.DoubleMaxFractionalDigitsValidator;
import com.selvovo.internal.artifacts.validation.DoubleMaxIntegralDigitsValidator;
import com.selvovo.internal.artifacts.validation.DoubleMaxTotalDigitsValidator;
import com.selvovo.internal.artifacts.validation.DoubleMaxValueValidator;
import com.selvovo.internal.artifacts.validation.DoubleMinValueValidator;

public class DoubleFieldConstraints {

	/**
	 * The private constructor keeps this a holder of constants only.
	 */
	private DoubleFieldConstraints() {
	}

	/**
	 * Per DoubleMinValue the bound is inclusive, so a minimum of 0.0 accepts 0.0.
	 */
	public static final FieldConstraint<Double, DoubleMinValue> MIN_VALUE = new DefaultFieldConstraint<>(
			DoubleMinValueConfiguration.class, (c) -> new DoubleMinValueValidator(c));

	/**
	 * Inclusive upper bound, mirroring MIN_VALUE.
	 */
	public static final FieldConstraint<Double, DoubleMaxValue> MAX_VALUE = new DefaultFieldConstraint<>(
			DoubleMaxValueConfiguration.class, (c) -> new DoubleMaxValueValidator(c));

	/**
	 * Total digits count both sides of the radix, so 123.45 has five.
	 */
	public static final FieldConstraint<Double, DoubleMaxTotalDigits> MAX_TOTAL_DIGITS = new DefaultFieldConstraint<>(
			DoubleMaxTotalDigitsConfiguration.class, (c) -> new DoubleMaxTotalDigitsValidator(c));

	/**
	 * Only digits after the radix count: 123.45 has two, so a limit of 1 is not met.
	 */
	public static final FieldConstraint<Double, DoubleMaxFractionalDigits> MAX_FRACTIONAL_DIGITS = new DefaultFieldConstraint<>(
			DoubleMaxFractionalDigitsConfiguration.class, (c) -> new DoubleMaxFractionalDigitsValidator(c));

	/**
	 * Only digits before the radix count, so 123.45 has three.
	 */
	public static final FieldConstraint<Double, DoubleMaxIntegralDigits> MAX_INTEGRAL_DIGITS = new DefaultFieldConstraint<>(
			DoubleMaxIntegralDigitsConfiguration.class, (c) -> new DoubleMaxIntegralDigitsValidator(c));

}
