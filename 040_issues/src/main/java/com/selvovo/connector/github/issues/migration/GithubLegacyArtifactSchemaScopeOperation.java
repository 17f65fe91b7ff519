/*
 * Defines the legacy schema scope used during migration as a single required repository field,
 * which defineScope returns as an immutable one-element list.
 */
package com.selvovo.connector.github.issues.migration;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

/**
 * To be used for migration from old schema to new schema.
 */
// LEGACY_SCHEMA
public class GithubLegacyArtifactSchemaScopeOperation extends DefineArtifactSchemaScopeOperation {

	/**
	 * This field maps to the same repository template as the legacy handle schema's field, but it
	 * is not marked read-only.
	 */
	private static final Field<ValueWithLabel> SCOPE_REPOSITORY = Fields.newValueWithLabelField()
			.mapsTo(GithubFieldTemplates.REPOSITORY).required().create();

	@Override
	protected @NonNull List<Field<?>> defineScope() {
		return ImmutableList.of(SCOPE_REPOSITORY);
	}

}
