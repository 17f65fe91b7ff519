/*
 * Defines the two scope fields a user must pick before a schema is built: a required database and
 * a required record type that depends on it.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;

public class ClearQuestArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

	public static final Field<ValueWithLabel> DB = Fields
			.newValueWithLabelField().mapsTo(ClearQuestFieldTemplates.DB).required().create();

	public static final Field<ValueWithLabel> TYPE = Fields
			.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE)
			.identity("$" + ArtifactFields.TYPE.getIdentity())
			.dependsOn(DB).required().create();
}
