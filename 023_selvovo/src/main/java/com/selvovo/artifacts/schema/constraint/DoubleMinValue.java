package com.selvovo.artifacts.schema.constraint;

/**
 * For floating-point or double-precision values, value must be at least {@link #getValue()}.
 */
public interface DoubleMinValue extends FieldConstraintConfiguration {
	/**
	 * Inclusive: a value equal to this bound passes.
	 */
	double getValue();
}
