/*
 * Passes NSQL strings through unchanged and writes empty strings as a single space.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class PpmStringValueConverter extends PpmFieldValueConverter<String> {

	/**
	 * XOG treats a single space as an instruction to clear the field.
	 */
	public static final String XOG_NULL = " ";

	@Nullable
	@Override
	public String toArtifactValue(@Nullable String nsqlValue, Field<String> field, Entity entity) {
		return nsqlValue;
	}

	@Nullable
	@Override
	public String toXogValue(@Nullable String artifactValue, Field<?> field) {
		// Both null and "" become " ", so a cleared string field is still written rather than
		// dropped.
		if (Strings.isNullOrEmpty(artifactValue)) {
			// unsetting string fields in XOG requires an explicit " " for the field value
			return XOG_NULL;
		}
		return artifactValue;
	}

}
