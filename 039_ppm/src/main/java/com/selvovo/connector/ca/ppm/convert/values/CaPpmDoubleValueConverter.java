/*
 * Converts NSQL numeric strings to Double artifact values and writes them back with
 * Double.toString.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmDoubleValueConverter extends CaPpmFieldValueConverter<Double> {

	@Override
	@Nullable
	public Double toArtifactValue(CaPpmGenericObjectRecord record, Field<Double> field, Entity entity) {
		String nsqlValue = getNsqlValue(record, field);
		return toArtifactValue(nsqlValue, field, entity);
	}

	@Override
	@Nullable
	public Double toArtifactValue(@Nullable String nsqlValue, Field<Double> field, Entity entity) {
		// Null or empty yields null; any other text goes to Double.valueOf, so a non-numeric value
		// throws NumberFormatException.
		return Strings.isNullOrEmpty(nsqlValue) ? null : Double.valueOf(nsqlValue);
	}

	@Override
	@Nullable
	public String toXogValue(@Nullable Double artifactValue, @Nullable Field<?> field) {
		// Null stays null; otherwise Double.toString is used, so 3 becomes "3.0".
		return artifactValue == null ? null : artifactValue.toString();
	}
}
