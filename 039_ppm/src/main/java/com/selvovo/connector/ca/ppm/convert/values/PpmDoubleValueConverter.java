/*
 * Reads NSQL decimals into Double and writes them back with Double.toString; null or blank input
 * becomes null.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class PpmDoubleValueConverter extends PpmFieldValueConverter<Double> {

	@Nullable
	@Override
	public Double toArtifactValue(@Nullable String nsqlValue, Field<Double> field, Entity entity) {
		// Non-numeric text throws NumberFormatException.
		return Strings.isNullOrEmpty(nsqlValue) ? null : Double.valueOf(nsqlValue);
	}

	@Nullable
	@Override
	public String toXogValue(@Nullable Double artifactValue, @Nullable Field<?> field) {
		// Large values use exponent form, for example 1.0E7 rather than 10000000.0.
		return (artifactValue == null) ? null : artifactValue.toString();
	}
}
