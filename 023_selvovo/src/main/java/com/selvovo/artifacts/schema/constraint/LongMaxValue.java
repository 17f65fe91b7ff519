package com.selvovo.artifacts.schema.constraint;

/**
 * For integer values, value must be at most {@link #getValue()}.
 */
public interface LongMaxValue extends FieldConstraintConfiguration {
	/**
	 * Inclusive: a value equal to this bound passes.
	 */
	long getValue();
}
