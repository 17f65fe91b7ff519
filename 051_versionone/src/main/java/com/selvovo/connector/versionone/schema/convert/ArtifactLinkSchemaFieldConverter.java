/*
 * Converts single-valued VersionOne relation attributes into artifact-link fields. canConvert
 * accepts an attribute only when it is a non-multi Relation, its related asset is a supported link
 * type, and it is not the ID field. createField marks the field as a relation and limits which
 * target types it may point at. mapToStandardField maps parent-like relations to the standard
 * parent artifact. The same Parent test feeds both the target-type rule and the parent mapping.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.google.common.collect.Iterables;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneRelationTypes;

public class ArtifactLinkSchemaFieldConverter extends
		VersionOneSchemaFieldConverter<ArtifactLinkFieldBuilder> {
	private static final String FIELD_ID_SUPER = "Super";

	@Override
	protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
		// All three tests must pass; multi-valued relations are left to
		// MultiArtifactLinkSchemaFieldConverter, which reuses isTargetTypeSupported.
		return isSingleRelation(attributeDef)
				&& isTargetTypeSupported(attributeDef)
				&& !isIdField(attributeDef);
	}

	/**
	 * Static and package-visible so the multi-valued converter applies the same test; the related
	 * asset's name must be in the set allSupportedLinkTypes returns.
	 */
	static boolean isTargetTypeSupported(VersionOneAttributeDefinition attributeDef) {
		return allSupportedLinkTypes().contains(ValueWithLabelSchemaFieldConverter.getRelatedAssetName(attributeDef));
	}

	private boolean isIdField(VersionOneAttributeDefinition attributeDef) {
		return VersionOneFieldTemplates.ID.getIdentity().equals(
				attributeDef.getName());
	}

	private boolean isSingleRelation(VersionOneAttributeDefinition attributeDef) {
		return VersionOneAttributeTypes.Relation.name().equals(
				attributeDef.getAttributeType())
				&& !attributeDef.isMultiValue();
	}

	@Override
	protected ArtifactLinkFieldBuilder createField(VersionOneAttributeDefinition attributeDef,
			ManagedFields managedFields) {
		ArtifactLinkFieldBuilder builder = managedFields
				.newArtifactLinkField().property(
						VersionOneFieldProperties.PROPERTY_RELATION_FIELD,
						Boolean.TRUE.toString());
		setRequiredAttributes(attributeDef, builder);
		return builder;
	}

	
	private void setRequiredAttributes(VersionOneAttributeDefinition attributeDef,
			ArtifactLinkFieldBuilder builder) {
		String relatedAssetName = ValueWithLabelSchemaFieldConverter.getRelatedAssetName(attributeDef);
		// Branch order matters: a relation to PrimaryWorkitem takes this branch even when it is a
		// non-story Parent, so it allows only primary workitem types and no Epic; only a Parent
		// pointing elsewhere gets Epic plus the primary workitem types.
		if (VersionOneRelationTypes.PrimaryWorkitem.name().equals(
				relatedAssetName)) {
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
					VersionOneSupportedAssetType.primaryWorkitemTypes());
		} else if (isNonStoryDefectEpicParent(attributeDef)) {
			// note: only apply this for non-primaryworkitem with a parent, in.
			//       the generic case, this would be a primaryworkitem
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
											VersionOneSupportedAssetType.Epic.name(),
											Iterables.toArray(VersionOneSupportedAssetType.primaryWorkitemTypes(),
											String.class));
		} else if (VersionOneRelationTypes.Workitem.name().equals(relatedAssetName)) {
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
					VersionOneSupportedAssetType.workitemTypes());
		} else {
			// Fallback: a target is allowed only when its TYPE equals the related asset's own
			// name.
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
					ValueWithLabelSchemaFieldConverter.getRelatedAssetName(attributeDef));
		}
	}

	@Override
	protected boolean mapToStandardField(ArtifactLinkFieldBuilder field,
			VersionOneAttributeDefinition attributeDef) {
		// Super on a story, defect or epic, or Parent on any other asset type, becomes the parent
		// artifact; the names differ, so at most one test matches an attribute.
		if (isStoryDefectEpicSuper(attributeDef) || isNonStoryDefectEpicParent(attributeDef)) {
			field.mapsTo(ArtifactFields.PARENT_ARTIFACT);
			return true;
		}
		return false;
	}

	private boolean isStoryDefectEpicSuper(VersionOneAttributeDefinition attributeDef) {
		String assetType = VersionOneArtifactUtil.getAssetTypeFromToken(attributeDef.getToken());
		return FIELD_ID_SUPER.equals(attributeDef.getName()) 
				&& VersionOneSupportedAssetType.isStoryDefectEpic(assetType);
	}
	
	private boolean isNonStoryDefectEpicParent(VersionOneAttributeDefinition attributeDef) {
		String assetType = VersionOneArtifactUtil.getAssetTypeFromToken(attributeDef.getToken());
		return "Parent".equals(attributeDef.getName()) 
				&& !VersionOneSupportedAssetType.isStoryDefectEpic(assetType);
	}
}
