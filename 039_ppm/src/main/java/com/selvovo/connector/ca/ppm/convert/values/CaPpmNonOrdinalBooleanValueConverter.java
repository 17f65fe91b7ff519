package com.selvovo.connector.ca.ppm.convert.values;

import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The {@link CaPpmNonOrdinalBooleanValueConverter} is used to convert NSQL boolean values to Artifact boolean values
 * and back to PPM XOG (as "true" or "false" strings).
 */
public class CaPpmNonOrdinalBooleanValueConverter extends CaPpmBooleanValueConverter {

	/**
	 * This always writes "true" or "false", never the 1 or 0 the parent writes, whatever the
	 * field's properties.
	 */
	@Override
	public String toXogValue(@Nullable Boolean artifactValue, Field<?> field) {
		// a null value is written as "false"
		return artifactValue == null ? "false" : artifactValue.toString();
	}
}
