/*
 * Holds the single required repository field of the legacy repository search definition as a
 * public constant. The field is mapped to the GitHub repository template, and no base method is
 * overridden.
 */
package com.selvovo.connector.github.issues.migration;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;

/**
 * Legacy search definition by repository, used for migration.
 */
public class GithubLegacySearchRepositoryDefinition extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> SCOPE_REPOSITORY = Fields.newValueWithLabelField()
			.mapsTo(GithubFieldTemplates.REPOSITORY).required().create();
}
