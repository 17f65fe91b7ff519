/*
 * Holds the two required fields of the legacy formatted-id search definition, a repository and a
 * formatted id, as public constants, and overrides nothing from its base.
 */
package com.selvovo.connector.github.issues.migration;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;

/**
 * Legacy search definition by repository and formatted id, used for migration.
 */
public class GithubLegacyFormattedIdSearchDefinition extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> REPOSITORY = Fields.newValueWithLabelField()
			.mapsTo(GithubFieldTemplates.REPOSITORY).required().create();

	/**
	 * Maps to the generic artifact formatted id field rather than to a GitHub template, and holds
	 * a plain string.
	 */
	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.required().create();

}
