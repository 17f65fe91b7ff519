package com.selvovo.artifacts.schema.constraint;

/**
 * For floating-point or double-precision values, value must have at most {@link #getFractionalDigits()} digits after
 * the decimal place (radix).
 */
public interface DoubleMaxFractionalDigits extends FieldConstraintConfiguration {
	/**
	 * 3.14159 has 5 fractional digits. A limit of 2 accepts 3.14 and rejects it.
	 */
	int getFractionalDigits();
}
