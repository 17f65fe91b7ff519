/*
 * Holds the templates for connector-specific fields, each pairing an identity with a display
 * label. Field definitions in this package map their fields to these templates. The class holds
 * only constants and cannot be instantiated.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.net.URI;

/**
 * Define the set of templates associated with a Jazz Repository.
 */
public class RrcFieldTemplates {
	public static final FieldTemplate<ValueWithLabel> MODULE_MEMBERSHIP = FieldTemplate.newFieldTemplate(
			"requirementContext", "Requirement Context");
	public static final FieldTemplate<ValueWithLabel> REQUIREMENT_TYPE = FieldTemplate.newFieldTemplate(
			"artifactType", "Artifact Type");
	public static final FieldTemplate<ValueWithLabel> ARTIFACT_FORMAT_CATEGORY = FieldTemplate.newFieldTemplate(
			"artifactFormatCategory", "Artifact Format Category");
	/**
	 * RrcFields.buildParentModuleField checks this template's value on the link target to require
	 * module format.
	 */
	public static final FieldTemplate<ValueWithLabel> ARTIFACT_FORMAT = FieldTemplate.newFieldTemplate("artifactFormat",
			"Artifact Format");
	public static final FieldTemplate<ValueWithLabel> CONFIGURATION = FieldTemplate.newFieldTemplate("configuration",
			"Configuration");
	/**
	 * Holds a URI rather than a labelled value; RrcFields.RESOURCE_URI maps to it as a synthetic,
	 * read-only field.
	 */
	public static final FieldTemplate<URI> RESOURCE_URI = FieldTemplate.newFieldTemplate("$resourceUri",
			"Resource URL");
	/**
	 * Unlike the other templates, this one is built from StandardFields.PARENT_ARTIFACT in
	 * addition to an identity and label.
	 */
	public static final FieldTemplate<ContainerLink> FOLDER_CONTAINER = FieldTemplate.newFieldTemplate(
			StandardFields.PARENT_ARTIFACT, "$folderContainer", "Folder Container");
	public static final FieldTemplate<URI> GC_CONFIGURATION = FieldTemplate.newFieldTemplate(
			"gc-configuration-location", "Global Configuration Management Location");

	private RrcFieldTemplates() {
	}
}
