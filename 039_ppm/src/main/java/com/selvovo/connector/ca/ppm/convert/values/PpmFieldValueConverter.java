/*
 * Contract for one field's conversion: NSQL text to an attribute value, and an attribute value to
 * XOG text.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public abstract class PpmFieldValueConverter<T> {

	@Nullable
	public abstract T toArtifactValue(@Nullable String nsqlValue, Field<T> field, Entity entity);

	@Nullable
	public abstract String toXogValue(@Nullable T artifactValue, Field<?> field);
}
