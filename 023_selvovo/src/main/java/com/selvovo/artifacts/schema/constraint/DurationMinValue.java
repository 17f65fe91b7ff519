package com.selvovo.artifacts.schema.constraint;

import java.util.concurrent.TimeUnit;

/**
 * For duration values, it must be at or above a given minimum value.
 */
public interface DurationMinValue extends FieldConstraintConfiguration {
	/**
	 * Means nothing without getUnit(). For example, 2 with HOURS requires at least two hours.
	 */
	long getValue();

	TimeUnit getUnit();
}
