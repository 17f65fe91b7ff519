/*
 * Declares the two scope fields that artifact schema lookups read: the artifact type and the
 * project, both required and both flagged as standard fields.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newValueWithLabelField;
import static com.selvovo.connector.serena.businessmanager.SbmConstants.PROPERTY_IS_STANDARD_FIELD;
import static java.lang.Boolean.TRUE;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class SbmArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

	/**
	 * Identity "$type" maps onto the framework's TYPE attribute.
	 */
	public static final Field<ValueWithLabel> TYPE = newValueWithLabelField() //
			.mapsTo(ArtifactFields.TYPE) // the TYPE relates to ARTIFACT
			.identity("$type") //
			.label("Artifact Type") //
			.property(PROPERTY_IS_STANDARD_FIELD, TRUE) //
			.required().create(); //

	/**
	 * Declared as depending on TYPE. These two values are what SbmArtifactSchema and
	 * SbmArtifactCreationSchema read from the scope.
	 */
	public static final Field<ValueWithLabel> PROJECT = newValueWithLabelField() //
			.mapsTo(ArtifactFields.PROJECT) //
			.identity("$project") //
			.dependsOn(TYPE) //
			.property(PROPERTY_IS_STANDARD_FIELD, TRUE) //
			.required().create(); //

}
