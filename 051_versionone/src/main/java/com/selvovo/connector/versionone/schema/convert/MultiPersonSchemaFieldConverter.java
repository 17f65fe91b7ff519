/*
 * Converts multi-valued VersionOne relations to Member assets, other than Viewers, into
 * person-handle collection fields. Each field records the related asset's ref name and the
 * relation flag, and the Owners attribute maps to the standard assignees field.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.PersonHandleCollectionFieldBuilder;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

class MultiPersonSchemaFieldConverter extends
		VersionOneSchemaFieldConverter<PersonHandleCollectionFieldBuilder> {

	private static final String OWNER_FIELD_NAME = "Owners";
	private static final String VIEWERS_FIELD_NAME = "Viewers";

	@Override
	protected boolean canConvert(
			VersionOneAttributeDefinition attributeDef) {
		// Viewers is not supported
		return VersionOneAttributeTypes.Relation.name().equals(
				attributeDef.getAttributeType())
				&& attributeDef.isMultiValue()
				&& VersionOneAttributeTypes.Member.name().equals(
						attributeDef.getRelatedAsset().getRefName())
				&& !VIEWERS_FIELD_NAME.equals(attributeDef.getName());
	}

	@Override
	protected PersonHandleCollectionFieldBuilder createField(
			VersionOneAttributeDefinition attributeDef,
			ManagedFields managedFields) {
		// Here the relation flag is the literal "true", while the link converters use
		// Boolean.TRUE.toString(); both give the same string.
		return managedFields
				.newMultiPersonHandleField()
				.property(
						VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE,
						attributeDef.getRelatedAsset().getRefName())
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD,
						"true");
	}

	@Override
	protected boolean mapToStandardField(
			PersonHandleCollectionFieldBuilder field,
			VersionOneAttributeDefinition attributeDef) {
		// Only Owners maps to assignees and is labelled Owners; other member collections stay
		// unmapped.
		if (attributeDef.getName().equals(OWNER_FIELD_NAME)) {
			field.mapsTo(ArtifactFields.ASSIGNEES).label("Owners");
			return true;
		}
		return false;
	}
}
