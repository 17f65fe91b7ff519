/*
 * Defines the shared field definitions for requirement artifacts: standard OSLC fields, synthetic
 * fields mapped to artifact or template fields, and builder methods that callers finish with their
 * own modifiers before create(). Scope fields form a chain: project, then component, then
 * configuration, then type. Format category, module context and requirement type depend on type,
 * and format depends on format category. Static fields are set in textual order, so a field placed
 * above one it passes to dependsOn would pass null. Three lists group the schema-derived fields,
 * the query-selected fields and the query-selected URIs, and isDerivedField checks membership in
 * the first.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.rrc.RrcTypes;

import java.net.URI;
import java.util.Date;
import java.util.List;

public final class RrcFields {

	static final String CONFIGURATION_DESCRIPTION = "To see a list of available configurations, ensure the global configuration location is set on the artifact repository.";

	static final String COMPONENT_DESCRIPTION = "To see a list of available components, the project must have configuration management capabilities enabled.";

	/**
	 * These fields come unchanged from the standard OSLC field definitions, looked up by their
	 * OSLC identifier.
	 */
	public static final Field<String> ID = mapToOslc("resourceID");

	static final Field<URI> URI = mapToOslc("uri");

	/**
	 * Synthetic, read-only resource URL tagged with the RDF syntax namespace.
	 */
	public static final Field<URI> RESOURCE_URI = Fields.newUriField().mapsTo(RrcFieldTemplates.RESOURCE_URI)
			.property(OslcNamespace.PROPERTY_NAMESPACE, "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).readOnly().required().create();

	public static final Field<String> FORMATTED_ID = mapToOslc("identifier");

	public static final Field<Revision> REVISION = Fields.newRevisionField().mapsTo(ArtifactFields.REVISION)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().readOnly().create();

	public static final Field<String> TITLE = buildTitleField().create();

	public static final Field<Date> MODIFIED_ON = mapToOslc("modified");

	/**
	 * Identity of the synthetic project field.
	 */
	public static final String TASKTOP_PROJECT_IDENTITY = "tasktopProject";

	/**
	 * Read-only project field; RrcDefineArtifactSchemaScopeOperation declares an editable one with
	 * the same identity.
	 */
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
			.identity(TASKTOP_PROJECT_IDENTITY)
			.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().readOnly().create();

	/**
	 * Returns an unfinished builder so COMPONENT below can add dependsOn(PROJECT) before create().
	 * The value is flagged as an RDF resource in the config namespace.
	 */
	static ValueWithLabelFieldBuilder buildComponentField() {
		return Fields.newValueWithLabelField().mapsTo(ArtifactFields.COMPONENT).required()
				.property(OslcNamespace.PROPERTY_NAMESPACE, "http://open-services.net/ns/config#")
				.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
				.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true)
				.description(COMPONENT_DESCRIPTION).readOnly();
	}

	public static final Field<ValueWithLabel> COMPONENT = buildComponentField().dependsOn(PROJECT).create();

	/**
	 * Returns an unfinished builder; CONFIGURATION below adds dependsOn(COMPONENT) before
	 * create().
	 */
	static ValueWithLabelFieldBuilder buildConfigurationField() {
		return Fields.newValueWithLabelField().mapsTo(RrcFieldTemplates.CONFIGURATION).required()
				.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
				.description(CONFIGURATION_DESCRIPTION).readOnly();
	}

	public static final Field<ValueWithLabel> CONFIGURATION = buildConfigurationField().dependsOn(COMPONENT).create();

	/**
	 * Used both for TYPE below, which adds a dependency on configuration, and by the legacy handle
	 * schema, which creates it without one.
	 */
	static ValueWithLabelFieldBuilder buildTypeField() {
		return Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
				.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required().readOnly();
	}

	public static final Field<ValueWithLabel> TYPE = buildTypeField().dependsOn(CONFIGURATION).create();

	/**
	 * Relies on TYPE already being set above, since the builder calls dependsOn(TYPE); readOnly is
	 * added only here.
	 */
	public static final Field<ValueWithLabel> ARTIFACT_FORMAT_CATEGORY = buildArtifactFormatCategoryField().readOnly()
			.create();

	/**
	 * Maps the title to the summary field with line breaks allowed, under the Dublin Core terms
	 * namespace.
	 */
	public static StringFieldBuilder buildTitleField() {
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("title").withLineBreaks()
				.property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/");
	}

	public static ValueWithLabelFieldBuilder buildArtifactFormatCategoryField() {
		return Fields.newValueWithLabelField().mapsTo(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY)
				.dependsOn(TYPE).property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
				.required();
	}

	/**
	 * Depends on ARTIFACT_FORMAT_CATEGORY and, unlike its sibling builders, sets no synthetic
	 * flag.
	 */
	public static ValueWithLabelFieldBuilder buildArtifactFormatField() {
		return Fields.newValueWithLabelField().mapsTo(RrcFieldTemplates.ARTIFACT_FORMAT)
				.dependsOn(ARTIFACT_FORMAT_CATEGORY)
				.required();
	}

	public static ValueWithLabelFieldBuilder buildModuleContextField() {
		return Fields.newValueWithLabelField().mapsTo(RrcFieldTemplates.MODULE_MEMBERSHIP).dependsOn(TYPE)
				.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true).required();
	}

	/**
	 * The value is stored under the OSLC instanceShape property and flagged as an RDF resource.
	 */
	public static ValueWithLabelFieldBuilder buildRequirementTypeField() {
		return Fields
				.newValueWithLabelField()
				.mapsTo(RrcFieldTemplates.REQUIREMENT_TYPE)
				.dependsOn(TYPE)
				.property(OslcConstants.PROPERTY_KEY_PROPERTY_URI, "http://open-services.net/ns/core#instanceShape")
				.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true)
				.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true)
				.required();
	}

	/**
	 * Container link whose target must have the folder type. It is stored under the navigation
	 * parent property as an RDF resource and depends on configuration.
	 */
	public static ContainerLinkFieldBuilder buildParentFolderField() {
		return Fields
				.newContainerLinkField()
				.mapsTo(RrcFieldTemplates.FOLDER_CONTAINER)
				.dependsOn(CONFIGURATION)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, RrcTypes.getFolderType().getId())
				.identity("parentFolder")
				.label("Parent Folder")
				.property(OslcNamespace.PROPERTY_NAMESPACE, "http://jazz.net/ns/rm/navigation#")
				.property(OslcConstants.PROPERTY_KEY_PROPERTY_URI,
						"http://jazz.net/ns/rm/navigation#parent")
				.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);
	}

	/**
	 * Required, read-only link mapped to the standard parent-artifact field; unlike the folder
	 * link it sets no dependsOn.
	 */
	public static ArtifactLinkFieldBuilder buildParentModuleField() {
		return Fields
				.newArtifactLinkField()
				.mapsTo(ArtifactFields.PARENT_ARTIFACT)
				.identity("parentModule")
				.label("Parent Module")
				.required()
				.readOnly()
				// the target must be a requirement in module format
				.requiresTargetAttributeValue(ArtifactFields.TYPE, RrcTypes.getRequirementType().getId())
				.requiresTargetAttributeValue(RrcFieldTemplates.ARTIFACT_FORMAT, ArtifactFormatValue.MODULE.getId())
				.property(OslcStandardFields.PROPERTY_IS_SYNTHETIC, true);
	}

	/**
	 * The module context entry is built fresh here and made read-only.
	 */
	public static final List<Field<?>> SCHEMA_DERIVED_FIELDS = ImmutableList.of(
			PROJECT,
			TYPE,
			ARTIFACT_FORMAT_CATEGORY,
			buildModuleContextField().readOnly().create(),
			ID,
			URI,
			RESOURCE_URI,
			OslcStandardFields.ETAG,
			CONFIGURATION, COMPONENT
			);

	/**
	 * The parent folder field is built fresh here from buildParentFolderField.
	 */
	public static final List<Field<?>> QUERY_SELECT_FIELDS = ImmutableList.of(
			TITLE,
			FORMATTED_ID,
			buildParentFolderField().create(),
			MODIFIED_ON
			);

	/**
	 * RDF property URIs selected in queries alongside the fields above.
	 */
	public static final List<String> QUERY_SELECT_URIS = ImmutableList.of(
			"http://www.ibm.com/xmlns/rdm/types/ArtifactFormat",
			"http://www.ibm.com/xmlns/rdm/rdf/module"
			);

	/**
	 * Uses List.contains, so the result rests on Field.equals. For example, RrcFields.TYPE returns
	 * true, while a field made separately from buildTypeField matches only if equals treats the
	 * two as equal.
	 */
	public static boolean isDerivedField(Field<?> field) {
		return SCHEMA_DERIVED_FIELDS.contains(field);
	}

	/**
	 * getBuilderChecked finds the builder by OSLC identifier and it is created unchanged. T comes
	 * from the declared type of the assigned field, so that type has to match the OSLC field's
	 * value type.
	 */
	private static <T> Field<T> mapToOslc(String oslcFieldId) {
		FieldBuilder<T, ?> builder = OslcStandardFields.getBuilderChecked(oslcFieldId);
		return builder.create();
	}

	private RrcFields() {
	}
}
