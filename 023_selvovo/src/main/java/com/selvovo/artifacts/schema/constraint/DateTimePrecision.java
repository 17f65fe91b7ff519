package com.selvovo.artifacts.schema.constraint;

import java.util.concurrent.TimeUnit;

/**
 * For date values, it must align with a given precision after truncation.
 */
public interface DateTimePrecision extends FieldConstraintConfiguration {
	/**
	 * The unit the value is truncated to before it is checked for alignment, such as MINUTES or
	 * DAYS.
	 */
	TimeUnit getPrecision();
}
