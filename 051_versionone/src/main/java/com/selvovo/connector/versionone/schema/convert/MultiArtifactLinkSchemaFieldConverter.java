/*
 * Converts multi-valued VersionOne relations into artifact-link collection fields. canConvert
 * reuses the single-link converter's target-type test and drops epic Children and Subs, plus any
 * story or defect relation whose name contains Parent. createField marks the field as a relation
 * and limits its target types. mapToStandardField gives Children the child-artifact semantics.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneRelationTypes;

public class MultiArtifactLinkSchemaFieldConverter extends
		VersionOneSchemaFieldConverter<ArtifactLinkCollectionFieldBuilder> {

	@Override
	protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
		// The isMultiValue check keeps this converter apart from ArtifactLinkSchemaFieldConverter,
		// which takes single-valued relations.
		return isMultiRelation(attributeDef)
				&& ArtifactLinkSchemaFieldConverter
						.isTargetTypeSupported(attributeDef)
				&& !isEpicSubsChilren(attributeDef)
				&& !isDefectStoryMultiParent(attributeDef);
	}

	private boolean isMultiRelation(VersionOneAttributeDefinition attributeDef) {
		return VersionOneAttributeTypes.Relation.name().equals(
				attributeDef.getAttributeType())
				&& attributeDef.isMultiValue();
	}

	private boolean isEpicSubsChilren(VersionOneAttributeDefinition attributeDef) {
		String assetType = VersionOneArtifactUtil
				.getAssetTypeFromToken(attributeDef.getToken());
		String fieldName = attributeDef.getName();
		return VersionOneSupportedAssetType.isEpic(assetType)
				&& ("Children".equals(fieldName) || "Subs"
						.equals(fieldName));
	}
	
	private boolean isDefectStoryMultiParent(VersionOneAttributeDefinition attributeDef) {
		String assetType = VersionOneArtifactUtil
				.getAssetTypeFromToken(attributeDef.getToken());
		// This uses contains, not equals, so any name with Parent in it is excluded on stories and
		// defects; ParentAndUp, for example, is accepted by
		// MultiValueWithLabelSchemaFieldConverter instead.
		return (VersionOneSupportedAssetType.isStory(assetType) || VersionOneSupportedAssetType.isDefect(assetType))
				&& attributeDef.getName().contains("Parent");
	}

	@Override
	protected ArtifactLinkCollectionFieldBuilder createField(VersionOneAttributeDefinition attributeDef,
			ManagedFields managedFields) {
		ArtifactLinkCollectionFieldBuilder builder = managedFields
				.newMultiValueArtifactLinkField().property(
						VersionOneFieldProperties.PROPERTY_RELATION_FIELD,
						Boolean.TRUE.toString());
		setRequiredAttributes(attributeDef, builder);
		return builder;
	}

	private void setRequiredAttributes(VersionOneAttributeDefinition attributeDef,
			ArtifactLinkCollectionFieldBuilder builder) {
		String relatedAssetName = ValueWithLabelSchemaFieldConverter.getRelatedAssetName(attributeDef);
		// Same mapping as the single-link converter minus its Epic-parent branch: PrimaryWorkitem
		// and Workitem expand to their type lists, and any other related asset becomes the only
		// allowed target type.
		if (VersionOneRelationTypes.PrimaryWorkitem.name().equals(
				relatedAssetName)) {
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
					VersionOneSupportedAssetType.primaryWorkitemTypes());
		} else if (VersionOneRelationTypes.Workitem.name().equals(
				relatedAssetName)) {
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
					VersionOneSupportedAssetType.workitemTypes());
		} else {
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
					ValueWithLabelSchemaFieldConverter.getRelatedAssetName(attributeDef));
		}
	}

	@Override
	protected boolean mapToStandardField(ArtifactLinkCollectionFieldBuilder field,
			VersionOneAttributeDefinition attributeDef) {
		// canConvert rejects epic Children, so only Children on other asset types get the
		// child-artifact semantics and the Child Artifacts label.
		if ("Children".equals(attributeDef.getName())) {
			field.semantics(StandardFieldSemantics.CHILD_ARTIFACTS).label(
					"Child Artifacts");
			return true;
		}
		return false;
	}
}
