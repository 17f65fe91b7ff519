/*
 * Declares the legacy workspace-scoped search fields: a required workspace on the V0 template and
 * a required type that depends on it, with no project field.
 */
package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Definition of legacy fields used in the old search definition for workspace-scoped search.
 */
public class RallyLegacyWorkspaceSearchDefinition extends DefineSearchDefinitionOperation {
	public static final Field<ValueWithLabel> WORKSPACE = Fields.newValueWithLabelField()
			.mapsTo(RallyLegacyFields.WORKSPACE_TEMPLATE_V0)//
			.required()//
			.create();

	/**
	 * With no project in between, the type choice hangs directly on the chosen workspace.
	 */
	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()//
			.mapsTo(ArtifactFields.TYPE)//
			.dependsOn(WORKSPACE)//
			.identity("Type")//
			.required()//
			.create();
}
