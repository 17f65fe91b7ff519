package com.selvovo.artifacts.schema.constraint;

import java.util.concurrent.TimeUnit;

/**
 * For duration values, it must align with a given precision after truncation.
 */
public interface DurationPrecision extends FieldConstraintConfiguration {
	/**
	 * A count of precision units. For example, 15 with MINUTES sets a quarter-hour step.
	 */
	long getPrecision();

	TimeUnit getPrecisionUnit();
}
