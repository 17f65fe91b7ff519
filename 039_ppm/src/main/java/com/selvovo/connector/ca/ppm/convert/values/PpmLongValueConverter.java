/*
 * Reads NSQL integers into Long and writes them back in decimal; null or blank input becomes null.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class PpmLongValueConverter extends PpmFieldValueConverter<Long> {

	@Nullable
	@Override
	public Long toArtifactValue(@Nullable String nsqlValue, Field<Long> field, Entity entity) {
		// Text such as "4.2" or "abc" throws NumberFormatException; "42" gives 42.
		return Strings.isNullOrEmpty(nsqlValue) ? null : Long.valueOf(nsqlValue);
	}

	@Nullable
	@Override
	public String toXogValue(@Nullable Long artifactValue, @Nullable Field<?> field) {
		return (artifactValue == null) ? null : artifactValue.toString();
	}
}
