/*
 * Declares the legacy artifact schema scope as three required value-with-label fields chained by
 * dependsOn: collection first, then project, then work item type, so each later field is declared
 * against the one before it.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

public class TfsLegacyArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {
	public static final Field<ValueWithLabel> COLLECTION = Fields.newValueWithLabelField()
			.mapsTo(TfsLegacyFieldTemplates.COLLECTION).required().create();

	/**
	 * This must stay below COLLECTION, because its initializer reads that field.
	 */
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
			.identity("System.TeamProject").required().dependsOn(COLLECTION).create();

	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
			.identity("System.WorkItemType").required().dependsOn(PROJECT).create();
}
