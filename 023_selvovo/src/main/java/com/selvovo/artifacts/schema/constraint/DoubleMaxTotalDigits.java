package com.selvovo.artifacts.schema.constraint;

/**
 * For floating-point or double-precision values, value must have at most {@link #getTotalDigits()} digits.
 */
public interface DoubleMaxTotalDigits extends FieldConstraintConfiguration {
	/**
	 * 12.345 has 5 digits in total, so a limit of 4 rejects it.
	 */
	int getTotalDigits();
}
