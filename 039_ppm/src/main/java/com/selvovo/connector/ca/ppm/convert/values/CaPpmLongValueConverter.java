/*
 * Converts NSQL integer strings to Long artifact values and writes them back with Long.toString.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmLongValueConverter extends CaPpmFieldValueConverter<Long> {

	@Override
	@Nullable
	public Long toArtifactValue(CaPpmGenericObjectRecord record, Field<Long> field, Entity entity) {
		String nsqlValue = getNsqlValue(record, field);
		return toArtifactValue(nsqlValue, field, entity);
	}

	@Override
	@Nullable
	public Long toArtifactValue(@Nullable String nsqlValue, Field<Long> field, Entity entity) {
		// Null or empty yields null; decimal text such as "1.5", or values beyond the long range,
		// make Long.valueOf throw NumberFormatException.
		return Strings.isNullOrEmpty(nsqlValue) ? null : Long.valueOf(nsqlValue);
	}

	@Override
	@Nullable
	public String toXogValue(@Nullable Long artifactValue, @Nullable Field<?> field) {
		// Null input stays null; otherwise "42" reads as 42 and is written back as "42".
		return artifactValue == null ? null : artifactValue.toString();
	}
}
