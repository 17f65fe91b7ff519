package com.selvovo.artifacts.schema.constraint;

/**
 * For floating-point or double-precision values, value must have at most {@link #getIntegralDigits()} digits before
 * the decimal place (radix).
 */
public interface DoubleMaxIntegralDigits extends FieldConstraintConfiguration {
	/**
	 * 1234.5 has 4 integral digits, so a limit of 3 rejects it.
	 */
	int getIntegralDigits();
}
