/*
 * Turns relational fields that point at a primary table into artifact link fields, and for release
 * package and release train artifact types narrows which artifacts a link may target. canConvert
 * decides whether a field qualifies, and createFieldBuilder starts a link builder and passes it to
 * the helper for the current artifact type. Identity, label and read-only handling are added
 * afterwards by buildField in the base class.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmFieldIds;
import com.selvovo.connector.serena.businessmanager.model.SbmField;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;

public class SbmArtifactLinkFieldConverter extends SbmFieldConverter {

	@Override
	protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
		// All four checks must hold; a relational field excluded by either SbmFieldIds check falls
		// through to another converter in the shared list.
		return "FLDTYPE-RELATIONAL".equals(field.getType()) && fieldLinksToPrimaryTable(field)
				&& !SbmFieldIds.isPrimaryTableValueWithLabelField(field.getIdOfFieldIdChecked(), artifactType)
				&& !SbmFieldIds.isRelationalFieldSupportedAsString(field.getIdOfFieldIdChecked());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
			ValueWithLabel artifactType, ManagedFields managedFields) {
		ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
		String fieldId = field.getIdOfFieldIdChecked();

		// Any other artifact type gets a link field with no target constraint.
		if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
			addConstraintsForReleasePackageFields(builder, fieldId);
		} else if (SbmArtifactTypes.isReleaseTrain(artifactType.getId())) {
			addConstraintsForReleaseTrainFields(builder, fieldId);
		}

		return builder;
	}

	private void addConstraintsForReleasePackageFields(ArtifactLinkFieldBuilder builder, String fieldId) {
		// Only the parent link is also mapped to the common parent-artifact field; all three
		// branches restrict the type attribute of the linked artifact, and other ids get no
		// constraint.
		if ("RLM_PARENT_PACKAGE".equals(fieldId)) {
			builder.mapsTo(ArtifactFields.PARENT_ARTIFACT);
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "TRM_RLM_TURNOVERS");
		} else if ("RLM_CHILD_PACKAGE".equals(fieldId)) {
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "TRM_RLM_TURNOVERS");
		} else if ("RLM_RELEASE_TRAIN".equals(fieldId)) {
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "TRM_RLM_RELEASE_TRAINS");
		}
	}

	private void addConstraintsForReleaseTrainFields(ArtifactLinkFieldBuilder builder, String fieldId) {
		// Both ids accept only targets of the same type.
		if ("RLM_CHILD_PACKAGE".equals(fieldId) || "RLM_COPIED_FROM".equals(fieldId)) {
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "TRM_RLM_TURNOVERS");
		}
	}

}
