/*
 * Recognises the collection attribute that lists a user story's test cases and builds a
 * multi-value artifact link field for it, with the element name TestCase passed to the inherited
 * constraint helper.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;

public class RallyTestLinkFieldConverter extends RallyAbstractFieldConverter {

    public RallyTestLinkFieldConverter(ArtifactService artifactService, ArtifactSchemaScope schemaScope) {
        super(artifactService, schemaScope);
    }

    @Override
    protected boolean canConvert(AttributeResult result) {
        // Both checks must hold, and because equals is called on the constant, a null specific
        // type simply fails.
        if (isCollectionType(result) && "HierarchicalRequirementTestCasesType".equals(result.getSpecificType())) {
            return true;
        }
        return false;
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            String artifactType) {
        // The cast assumes the helper returns a collection link builder; otherwise it raises
        // ClassCastException.
        ArtifactLinkCollectionFieldBuilder builder = (ArtifactLinkCollectionFieldBuilder) createMultiValueArtifactLinkFieldBuilder(
                result, managedFields);
        constrainBuilderAttribute(builder, "TestCase", schemaScope, artifactService);
        return builder;
    }

}
