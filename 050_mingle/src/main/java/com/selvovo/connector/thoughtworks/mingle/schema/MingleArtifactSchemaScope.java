/*
 * Declares the scope a card schema is defined for: a required project, and a required card type
 * declared as depending on PROJECT. CARD_TYPE maps to TYPE, which IsPropertyOfCardType reads to
 * filter properties.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

public class MingleArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).required().create();
	public static final Field<ValueWithLabel> CARD_TYPE = Fields.newValueWithLabelField().identity("card_type").mapsTo(ArtifactFields.TYPE).dependsOn(PROJECT).required().create();
}
