/*
 * Defines the legacy artifact handle schema used during migration. It has two required, read-only
 * fields, a repository value with label and an issue number, and defineSchema returns them as a
 * fixed immutable list.
 */
package com.selvovo.connector.github.issues.migration;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

/**
 * To be used for migration from old schema to new schema.
 */
// LEGACY_SCHEMA
public class GithubLegacyArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

	private static final Field<ValueWithLabel> REPOSITORY = Fields.newValueWithLabelField()
			.mapsTo(GithubFieldTemplates.REPOSITORY).required().readOnly().create();

	/**
	 * The number must be at least 1, so zero or a negative value falls outside the field's allowed
	 * range.
	 */
	private static final Field<Long> NUMBER = Fields.newLongField().mapsTo(GithubFieldTemplates.NUMBER).minValue(1L)
			.required().readOnly().create();

	@Override
	protected @NonNull List<Field<?>> defineSchema() {
		return ImmutableList.of(REPOSITORY, NUMBER);
	}
}
