/*
 * Turns one TFS work item link descriptor into an unfinished link field builder.
 * createArtifactLinkBuilder chooses a single-value or multi-value link field from the descriptor.
 * It then sets the identity and label and gives hierarchy links parent or child meaning. Finally
 * it limits link targets to the given work item types.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemLinkDescriptor;

import java.util.List;

/**
 * Helper class for building link related fields based on previously retrieved link data.
 * 
 * 
 */
public class TfsArtifactLinkFieldBuilder {

    private final TfsWorkItemLinkDescriptor linkDescriptor;
    private final ManagedFields managedFields;
    private final List<String> availableWorkItemTypes;
    private final String linkFieldId;

    public TfsArtifactLinkFieldBuilder(TfsWorkItemLinkDescriptor linkDescription, ManagedFields managedFields, List<String> availableWorkItemTypes) {
        this.linkDescriptor = linkDescription;
        this.managedFields = managedFields;
        this.availableWorkItemTypes = availableWorkItemTypes;
        // The link field id is read once from the descriptor and reused as both identity and
        // semantics key.
        linkFieldId = linkDescription.getLinkFieldId();
    }

    public FieldBuilder<?, ?> createArtifactLinkBuilder() {
        // The descriptor decides cardinality: a single artifact link gets a single-value field,
        // anything else a multi-value one.
        FieldBuilder<?, ?> linkField = linkDescriptor.isSingleArtifactLink() ? managedFields.newArtifactLinkField() : managedFields
                .newMultiValueArtifactLinkField();
        linkField.identity(linkFieldId);
        linkField.label(linkDescriptor.getName());
        setFieldTemplateSemanticsIfNeeded(linkFieldId, linkField);
        setTargetValueConstraint(linkField);
        return linkField;
    }

    private void setFieldTemplateSemanticsIfNeeded(String linkFieldId, FieldBuilder<?, ?> linkField) {

        // A reverse hierarchy link points at the parent and maps to PARENT_ARTIFACT. A forward one
        // is given child-artifacts semantics, and any other id gets neither.
        if ("$System.LinkTypes.Hierarchy-Reverse".equals(linkFieldId)) {
            ((ArtifactLinkFieldBuilder) linkField).mapsTo(ArtifactFields.PARENT_ARTIFACT);
        } else if ("$System.LinkTypes.Hierarchy-Forward".equals(linkFieldId)) {
            linkField.semantics(StandardFieldSemantics.CHILD_ARTIFACTS);
        }

    }

    /**
     * The target's TYPE must be one of availableWorkItemTypes. A builder of any other class gets
     * no target constraint.
     */
    private void setTargetValueConstraint(FieldBuilder<?, ?> linkField) {
        if (linkField instanceof ArtifactLinkFieldBuilder) {
            ((ArtifactLinkFieldBuilder) linkField).requiresTargetAttributeValue(ArtifactFields.TYPE, availableWorkItemTypes);
        } else if (linkField instanceof ArtifactLinkCollectionFieldBuilder) {
            ((ArtifactLinkCollectionFieldBuilder) linkField).requiresTargetAttributeValue(ArtifactFields.TYPE, availableWorkItemTypes);
        }
    }

}
