/*
 * Declares the scope fields an artifact schema is defined within. The fields form a required,
 * synthetic chain: component depends on project, configuration on component, and type on
 * configuration. The last three fields are made from RrcFields builders, so they depend on
 * RrcFields.TYPE rather than the TYPE declared here.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;

public class RrcDefineArtifactSchemaScopeOperation extends DefineArtifactSchemaScopeOperation {
	/**
	 * Shares its identity constant with RrcFields.PROJECT, but unlike that field it is not marked
	 * read-only.
	 */
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
			.identity(RrcFields.TASKTOP_PROJECT_IDENTITY)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().create();

	public static final Field<ValueWithLabel> COMPONENT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.COMPONENT)
			.description(RrcFields.COMPONENT_DESCRIPTION)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
			.required()
			.dependsOn(PROJECT)
			.create();

	public static final Field<ValueWithLabel> CONFIGURATION = Fields.newValueWithLabelField()
			.mapsTo(RrcFieldTemplates.CONFIGURATION)
			.description(RrcFields.CONFIGURATION_DESCRIPTION)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
			.required().dependsOn(COMPONENT).create();

	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().dependsOn(CONFIGURATION).create();

	/**
	 * The builders already set dependsOn(RrcFields.TYPE) and the synthetic and required flags; no
	 * readOnly is added here, unlike the read-only module context in
	 * RrcFields.SCHEMA_DERIVED_FIELDS.
	 */
	public static final Field<ValueWithLabel> moduleContext = RrcFields.buildModuleContextField().create();

	public static final Field<ValueWithLabel> requirementType = RrcFields.buildRequirementTypeField().create();

	public static final Field<ValueWithLabel> artifactFormatCategory = RrcFields.buildArtifactFormatCategoryField()
			.create();
}
