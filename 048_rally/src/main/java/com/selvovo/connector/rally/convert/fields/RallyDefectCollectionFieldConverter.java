/*
 * Recognises collection attributes whose specific type is one of two defect collection names and
 * builds a multi-value artifact link field for them. canConvert gates the work, and
 * createFieldBuilder gets the builder from the inherited helper and then passes it, with the
 * element name Defect, to the inherited constraint helper.
 */
package com.selvovo.connector.rally.convert.fields;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Set;

public class RallyDefectCollectionFieldConverter extends RallyAbstractFieldConverter {

    public RallyDefectCollectionFieldConverter(ArtifactService artifactService, ArtifactSchemaScope schemaScope) {
        super(artifactService, schemaScope);
    }

    /**
     * A null specific type is not contained in a Guava ImmutableSet, so such attributes never
     * match.
     */
    private final Set<String> DEFECT_COLLECTION_SPECIFIC_TYPES = ImmutableSet.of(
            "HierarchicalRequirementDefectsType", "DefectDuplicatesType");

    @Override
    protected boolean canConvert(AttributeResult result) {
        if (isCollectionType(result) && DEFECT_COLLECTION_SPECIFIC_TYPES.contains(result.getSpecificType())) {
            return true;
        }
        return false;
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result,
            ManagedFields managedFields, String artifactType) {
        // The cast assumes the helper returns a collection link builder; any other builder type
        // raises ClassCastException.
        ArtifactLinkCollectionFieldBuilder builder = (ArtifactLinkCollectionFieldBuilder) createMultiValueArtifactLinkFieldBuilder(
                result, managedFields);
        constrainBuilderAttribute(builder, "Defect", schemaScope, artifactService);
        return builder;
    }

}
