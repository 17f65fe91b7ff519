package com.selvovo.artifacts.schema.constraint;

import java.util.Date;

/**
 * For date values, it must be after or at a given minimum date/time.
 */
public interface DateTimeMinValue extends FieldConstraintConfiguration {
	/**
	 * Inclusive lower bound.
	 */
	Date getValue();
}
