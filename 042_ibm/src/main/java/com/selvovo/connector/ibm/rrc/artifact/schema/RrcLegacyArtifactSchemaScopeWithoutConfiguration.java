/*
 * Declares the synthetic, required fields of an RRC artifact schema scope as public constants.
 * They form a dependency chain: PROJECT is the root, TYPE depends on PROJECT, and the module,
 * requirement type and format category fields each depend on TYPE.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;

/**
 * Represents the {@code ArtifactSchemaScope} which contains all RRC fields other than configuration-specific fields.
 */
public class RrcLegacyArtifactSchemaScopeWithoutConfiguration extends DefineArtifactSchemaScopeOperation {

	/**
	 * Root of the chain. Like every field here, it is flagged synthetic and marked required.
	 */
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().create();

	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().dependsOn(PROJECT).create();

	public static final Field<ValueWithLabel> moduleContext = Fields.newValueWithLabelField()
			.mapsTo(RrcFieldTemplates.MODULE_MEMBERSHIP).dependsOn(TYPE)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
			.required().create();
			
	/**
	 * Unlike its siblings, this field names the OSLC instanceShape property URI and flags its
	 * value as an RDF resource.
	 */
	public static final Field<ValueWithLabel> requirementType = Fields.newValueWithLabelField().mapsTo(
			RrcFieldTemplates.REQUIREMENT_TYPE)
			.dependsOn(TYPE)
			.property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://open-services.net/ns/core#instanceShape")
			.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
			.required().create();

	public static final Field<ValueWithLabel> artifactFormatCategory = Fields.newValueWithLabelField()
			.mapsTo(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY).dependsOn(TYPE)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
			.required().create();
}
