/*
 * Converts attributes into value-with-label collection fields. It takes multi-valued VersionOne
 * relations whose related asset suits a value-with-label list, plus Tags and the ParentAndUp field
 * of stories and defects. Tags become an open list that accepts new values. Every other accepted
 * attribute becomes a relation field that records its related asset and depends on the type field.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;

class MultiValueWithLabelSchemaFieldConverter extends
		VersionOneSchemaFieldConverter<ValueWithLabelCollectionFieldBuilder> {

	@Override
	protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
		// && binds tighter than ||, so Tags and story or defect ParentAndUp are accepted even when
		// read-only or not a multi-valued relation; the read-only and relation tests apply only to
		// the first group.
		return !attributeDef.isReadOnly()
				&& isMultiValueRelation(attributeDef)
				&& isValueWithLabelAppropriate(attributeDef)
				|| isTagField(attributeDef) || isThemeGroupsField(attributeDef);
	}

	@Override
	protected ValueWithLabelCollectionFieldBuilder createField(
			VersionOneAttributeDefinition attributeDef,
			ManagedFields managedFields) {
		// Tags is checked first, so it never gets the relation properties or the type dependency.
		if (isTagField(attributeDef)) {
			return managedFields.newMultiValueWithLabelField()
					.acceptsNewValues().mapsTo(VersionOneFieldTemplates.TAGS);
		}
		return managedFields
				.newMultiValueWithLabelField()
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE,
						getRelatedAssetName(attributeDef))
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD,
						"true")
				.dependsOn(VersionOneFields.TYPE);
	}

	private boolean isTagField(VersionOneAttributeDefinition attributeDef) {
		return VersionOneFieldTemplates.TAGS.getIdentity().equals(
				attributeDef.getName());
	}

	private boolean isThemeGroupsField(
			VersionOneAttributeDefinition attributeDef) {
		String assetType = VersionOneArtifactUtil
				.getAssetTypeFromToken(attributeDef.getToken());
		return "ParentAndUp".equals(attributeDef.getName())
				&& (VersionOneSupportedAssetType.isDefect(assetType) || VersionOneSupportedAssetType
						.isStory(assetType));
	}

	private boolean isValueWithLabelAppropriate(
			VersionOneAttributeDefinition attributeDef) {
		// A related asset listed in ValueWithLabelSchemaFieldConverter's
		// NON_VALUEWITHLABEL_RELATION_TYPES disqualifies the attribute.
		return !ValueWithLabelSchemaFieldConverter.NON_VALUEWITHLABEL_RELATION_TYPES
				.contains(getRelatedAssetName(attributeDef));
	}

	private boolean isMultiValueRelation(VersionOneAttributeDefinition attributeDef) {
		return VersionOneAttributeTypes.Relation.name().equals(
				attributeDef.getAttributeType())
				&& attributeDef.isMultiValue();
	}

	/**
	 * Reads the ref name directly, while the link converters call the static
	 * ValueWithLabelSchemaFieldConverter.getRelatedAssetName.
	 */
	private String getRelatedAssetName(VersionOneAttributeDefinition attributeDef) {
		return attributeDef.getRelatedAsset().getRefName();
	}

}
