package com.selvovo.artifacts.schema.constraint;

import java.util.Date;

/**
 * For date values, it must be before or at a given maximum date/time.
 */
public interface DateTimeMaxValue extends FieldConstraintConfiguration {
	/**
	 * Inclusive upper bound.
	 */
	Date getValue();
}
