package com.selvovo.artifacts.schema.constraint;

import java.util.concurrent.TimeUnit;

/**
 * For duration values, it must be at or below a given maximum value.
 */
public interface DurationMaxValue extends FieldConstraintConfiguration {
	/**
	 * Means nothing without getUnit(). For example, 90 with MINUTES caps the value at an hour and
	 * a half.
	 */
	long getValue();

	/**
	 * The unit in which getValue() is expressed.
	 */
	TimeUnit getUnit();
}
