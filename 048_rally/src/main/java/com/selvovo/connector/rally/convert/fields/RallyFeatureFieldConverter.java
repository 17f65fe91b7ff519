/*
 * Recognises the Feature object attribute whose specific type is PortfolioItem-Feature, but only
 * when the repository supports features, and builds a single artifact link field for it. The
 * builder gets the general constraints from the attribute, requires link targets whose TYPE
 * attribute holds the Feature type's id, and is mapped to the FEATURE template.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

public class RallyFeatureFieldConverter extends RallyAbstractFieldConverter {

    public RallyFeatureFieldConverter(ArtifactService artifactService, ArtifactSchemaScope schemaScope) {
        super(artifactService, schemaScope);
    }

    @Override
    protected boolean canConvert(AttributeResult result) {
        // The repository check comes before the name tests, so where features are unsupported this
        // converter rejects every attribute.
        if (isObjectType(result) && isReposSupportsFeatures(artifactService, schemaScope)) {
            // The element name is dereferenced directly, so it must be non-null once the specific
            // type matches.
            if ("PortfolioItem-Feature".equals(result.getSpecificType())
                    && result.getElementName().equals("Feature")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            String artifactType) {
        ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
        applyGeneralFieldConstraints(builder, result);
        builder.requiresTargetAttributeValue(ArtifactFields.TYPE, getType("Feature", artifactService, schemaScope)
                .getId());
        builder.mapsTo(RallyFieldTemplates.FEATURE);
        return builder;
    }
}
