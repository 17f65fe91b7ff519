/*
 * Declares the legacy project-unique search fields: a required workspace on the V0 template, a
 * required project mapped to the standard project field, and a required type, with project and
 * type both depending on workspace.
 */
package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Definition of legacy fields used in the old project-unique search definition.
 */
public class RallyLegacyProjectUniqueSearchDefinition extends DefineSearchDefinitionOperation {
	public static final Field<ValueWithLabel> WORKSPACE = Fields.newValueWithLabelField()
			.mapsTo(RallyLegacyFields.WORKSPACE_TEMPLATE_V0)//
			.required()//
			.create();

	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()//
			.mapsTo(ArtifactFields.PROJECT)//
			.identity("Project")//
			.required()//
			.dependsOn(WORKSPACE)
			.create();

	/**
	 * Type depends on WORKSPACE here, not on PROJECT as in the project-scoped search.
	 */
	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()//
			.mapsTo(ArtifactFields.TYPE)//
			.dependsOn(WORKSPACE)//
			.identity("Type")//
			.required()//
			.create();
}
