package com.selvovo.artifacts.schema.constraint;

/**
 * For integer values, value must be at least {@link #getValue()}.
 */
public interface LongMinValue extends FieldConstraintConfiguration {
	/**
	 * Inclusive: a value equal to this bound passes.
	 */
	long getValue();
}
