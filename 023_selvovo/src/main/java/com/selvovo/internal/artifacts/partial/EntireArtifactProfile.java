/*
 * Retrieves every field or template present in the schema. It adds only null checks to the base
 * schema lookup.
 */
package com.selvovo.internal.artifacts.partial;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;

/**
 * Artifact profile where all {@link Field}s are retrieved.
 */
public class EntireArtifactProfile extends SchemaAwareArtifactFieldProfile {

	@Override
	public boolean shouldRetrieve(final Field<?> field) {
		Preconditions.checkNotNull(field, "Must provide a field");
		return super.shouldRetrieve(field);
	}

	@Override
	public boolean shouldRetrieve(final FieldTemplate<?> fieldTemplate) {
		Preconditions.checkNotNull(fieldTemplate, "Must provide a field template");
		return super.shouldRetrieve(fieldTemplate);
	}

	@Override
	public SchemaAwareArtifactFieldProfile copy() {
		// The copy starts with no schema, so setSchema must be called on it before any query.
		return new EntireArtifactProfile();
	}
}
