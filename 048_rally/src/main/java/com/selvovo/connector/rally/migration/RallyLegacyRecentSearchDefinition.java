/*
 * Declares the legacy recent-artifacts search fields: a workspace on the V0 template, project and
 * type both depending on workspace, and a required modified-since value; the first three match the
 * project-unique search field for field.
 */
package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Definition of legacy fields used in the old search definition for recent artifacts searching.
 */
public class RallyLegacyRecentSearchDefinition extends DefineSearchDefinitionOperation {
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

	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()//
			.mapsTo(ArtifactFields.TYPE)//
			.dependsOn(WORKSPACE)//
			.identity("Type")//
			.required()//
			.create();

	/**
	 * Unlike the other fields, SINCE maps to no template and depends on nothing, and its identity
	 * is lowercase.
	 */
	public static final Field<ValueWithLabel> SINCE = Fields.newValueWithLabelField()//
			.identity("since")//
			.label("Modified since")//
			.required()//
			.create();
}
