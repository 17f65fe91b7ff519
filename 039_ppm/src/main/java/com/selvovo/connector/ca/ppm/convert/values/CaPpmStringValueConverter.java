/*
 * Passes NSQL strings through unchanged when reading, whether from a record or from a bare string.
 * When writing to XOG, it sends the XOG_NULL marker, a single space, in place of a null or empty
 * string, and sends every other string as is.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmStringValueConverter extends CaPpmFieldValueConverter<String> {

	/**
	 * A single space, returned by toXogValue for both null and "" input.
	 */
	private static final String XOG_NULL = " ";

	@Override
	@Nullable
	public String toArtifactValue(CaPpmGenericObjectRecord record, Field<String> field, Entity entity) {
		final String nsqlValue = getNsqlValue(record, field);
		return toArtifactValue(nsqlValue, field, entity);
	}

	@Override
	public @Nullable String toArtifactValue(@Nullable String nsqlValue, Field<String> field, Entity entity) {
		return nsqlValue;
	}

	@Override
	@Nullable
	public String toXogValue(@Nullable String artifactValue, Field<?> field) {
		// Null and "" get the same treatment, so "" can never reach XOG from this converter.
		if (Strings.isNullOrEmpty(artifactValue)) {
			return XOG_NULL;
		}
		return artifactValue;
	}

}
