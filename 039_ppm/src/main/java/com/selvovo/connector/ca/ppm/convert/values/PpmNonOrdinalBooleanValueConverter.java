package com.selvovo.connector.ca.ppm.convert.values;

import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

/**
 * PPM's priority override field expects a genuine boolean value, instead of the ordinal encoded boolean. This value
 * converter specialises {@link PpmBooleanValueConverter} to return 'true'/'false' instead of '1'/'0'.
 */
public class PpmNonOrdinalBooleanValueConverter extends PpmBooleanValueConverter {

	/**
	 * Null is written as "false" instead of being left out. Reading uses the inherited 1/0 or
	 * true/false parsing.
	 */
	@Override
	public String toXogValue(@Nullable Boolean artifactValue, Field<?> field) {
		return (artifactValue == null) ? Boolean.FALSE.toString() : artifactValue.toString();
	}
}
