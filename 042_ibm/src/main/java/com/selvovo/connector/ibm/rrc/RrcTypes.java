/*
 * Defines the two artifact types the RRC connector knows, requirement and folder, as option values
 * whose resourceUri property holds the OSLC type URI. The predicates classify entities by
 * comparing their type attribute with newly built values, and getTypeUri turns an entity or type
 * back into an RDF type URI, using the collection type for requirements whose artifact format is
 * module.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.StandardOptionTags;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcArtifactFormatField;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.models.RrcCollection;

import java.util.HashMap;

public final class RrcTypes {

	public static final String REQUIREMENT_TYPE_URI = "http://open-services.net/ns/rm#Requirement";
	public static final String FOLDER_TYPE_URI = "http://jazz.net/ns/rm/navigation#folder";
	private static final String REQUIREMENT_TYPE_ID = "requirement";
	private static final String REQUIREMENT_TYPE_LABEL = "Requirement";
	private static final String FOLDER_TYPE_ID = "folder";
	private static final String FOLDER_TYPE_LABEL = "Folder";

	public static ValueWithLabel getRequirementType() {
		HashMap<String, String> properties = Maps.newHashMap();
		// This property is what getTypeUri(ValueWithLabel) reads back and checks.
		properties.put("com.selvovo.connector.ibm.oslc.resourceUri", REQUIREMENT_TYPE_URI);
		return ValueWithLabel.create(REQUIREMENT_TYPE_ID, REQUIREMENT_TYPE_LABEL, properties);
	}

	public static ValueWithLabel getFolderType() {
		return ValueWithLabel.builder()
				.id(FOLDER_TYPE_ID)
				.label(FOLDER_TYPE_LABEL)
				.property("com.selvovo.connector.ibm.oslc.resourceUri", FOLDER_TYPE_URI)
				.tag(StandardOptionTags.CONTAINER_TYPE)
				.create();
	}

	public static boolean isTypeUri(String uri) {
		return uri.startsWith(RrcUriConstants.NAMESPACE_OSLC_RM)
				|| uri.startsWith(RrcRdfNamespaces.NAMESPACE_IBM_NAVIGATION);
	}

	public static String getTypeUri(Entity entity) throws IllegalArgumentException {
		// The nested call fails with an IllegalStateException for a type that is neither
		// requirement nor folder.
		String typeUri = getTypeUri(entity.getAttributeChecked(RrcFields.TYPE));
		
		if (isRequirement(entity)) {
			//check that the entity type is requirement and that the field is attached to the entity schema before
			//attempting to get the artifact format value
			if (entity.getSchema().getField(RrcFieldTemplates.ARTIFACT_FORMAT)!= null) {
				if (ArtifactFormatValue.MODULE.equals(RrcArtifactFormatField.getArtifactFormatValue(entity)))
				{	
					typeUri = RrcCollection.getRdfTypeUri();
				}
			}
		}
		return typeUri;
		
	}

	public static String getTypeUri(ValueWithLabel artifactType) {
		String uri = artifactType.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
		// Only the requirement and folder URIs pass; any other value, or a missing property, fails
		// the state check.
		Preconditions.checkState(REQUIREMENT_TYPE_URI.equals(uri) || FOLDER_TYPE_URI.equals(uri),
				"Unknown artifact type: %s", artifactType);

		return uri;
	}

	public static boolean isRequirement(Entity entity) {
		return isRequirementType(entity.getAttributeChecked(RrcFields.TYPE));
	}

	public static boolean isRequirementType(ValueWithLabel type) {
		return getRequirementType().equals(type);
	}

	public static boolean isBaseRequirementType(ValueWithLabel type) {
		// Same test as isRequirementType.
		return getRequirementType().equals(type);
	}

	public static boolean isFolder(Entity entity) {
		// Guards the read below: an entity whose schema has no type field is reported as not a
		// folder.
		if (entity.getSchema().getField(ArtifactFields.TYPE) != null) {
			return isFolderType(entity.getAttributeChecked(RrcFields.TYPE));
		}
		return false;
	}

	public static boolean isFolderType(ValueWithLabel type) {
		// Compares ids only, unlike isRequirementType, so any type with id folder matches whatever
		// its label or properties.
		return getFolderType().getId().equals(type.getId());
	}

	private RrcTypes() {
		// This class is not meant to be instantiated.
	}
}
