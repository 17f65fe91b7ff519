/*
 * Builds multi-valued artifact-link schema fields for SBM multi-relational fields that point at
 * the primary table. canConvert leaves out primary-table fields that the artifact type lists as
 * multi-value-with-label, so those go to the multi-value-with-label converter instead and the two
 * converters never both accept such a field. createFieldBuilder then adds link constraints only
 * for release packages and release trains, keyed on one field id each.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmFieldIds;
import com.selvovo.connector.serena.businessmanager.model.SbmField;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;

/**
 * Converts supported multiple-artifact-link fields in the SBM schema to the corresponding type in the unified data
 * model.
 */
public class SbmMultipleArtifactLinksFieldConverter extends SbmFieldConverter {

    @Override
    protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
        // All three checks must pass. For example, a multi-relational field to the primary table
        // that is in the multi-value-with-label list is rejected even though it links to the
        // primary table.
        return "FLDTYPE-MULTIPLE-RELATIONAL".equals(field.getType()) && fieldLinksToPrimaryTable(field)
                && !SbmFieldIds.isPrimaryTableMultiValueWithLabelField(field.getIdOfFieldIdChecked(), artifactType);
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
            ValueWithLabel artifactType, ManagedFields managedFields) {
        ArtifactLinkCollectionFieldBuilder builder = managedFields.newMultiValueArtifactLinkField();
        // Any other artifact type gets the link field with no semantics and no target constraint.
        if (SbmArtifactTypes.isReleasePackage(artifactType.getId())) {
            addConstraintsForReleasePackageFields(builder, field);
        } else if (SbmArtifactTypes.isReleaseTrain(artifactType.getId())) {
            addConstraintsForReleaseTrainFields(builder, field);
        }

        return builder;
    }

    private void addConstraintsForReleasePackageFields(ArtifactLinkCollectionFieldBuilder builder, SbmField field) {
        // On release packages, the child-packages field is marked as holding child artifacts, and
        // its targets must have type TRM_RLM_TURNOVERS.
        if ("RLM_CHILD_PACKAGES".equals(field.getIdOfFieldIdChecked())) {
            builder.semantics(StandardFieldSemantics.CHILD_ARTIFACTS);
            builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "TRM_RLM_TURNOVERS");
        }
    }

    private void addConstraintsForReleaseTrainFields(ArtifactLinkCollectionFieldBuilder builder, SbmField field) {
        // On release trains, the turnovers field only limits its targets to that same type,
        // without child-artifact semantics.
        if ("RLM_TURNOVERS".equals(field.getIdOfFieldIdChecked())) {
            builder.requiresTargetAttributeValue(ArtifactFields.TYPE, "TRM_RLM_TURNOVERS");
        }
    }

}
