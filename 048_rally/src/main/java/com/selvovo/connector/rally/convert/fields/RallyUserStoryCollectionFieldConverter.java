/*
 * Recognises four user story collection attributes and builds multi-value artifact link fields
 * constrained to the HierarchicalRequirement element name. It then reads the element name property
 * of the scope's TYPE value to tell whether the described artifact is a Feature. Children, and
 * UserStories on a Feature, are remapped to child artifacts, while the others stay as the helper
 * built them.
 */
package com.selvovo.connector.rally.convert.fields;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Set;

public class RallyUserStoryCollectionFieldConverter extends RallyAbstractFieldConverter {

    public RallyUserStoryCollectionFieldConverter(ArtifactService artifactService, ArtifactSchemaScope schemaScope) {
        super(artifactService, schemaScope);
    }

    private final Set<String> USER_STORY_COLLECTION_SPECIFIC_TYPES = ImmutableSet.of(
            "HierarchicalRequirementChildrenType", "HierarchicalRequirementPredecessorsType",
            "HierarchicalRequirementSuccessorsType", "PortfolioItem-FeatureUserStoriesType");

    @Override
    protected boolean canConvert(AttributeResult result) {
        if (isCollectionType(result) && USER_STORY_COLLECTION_SPECIFIC_TYPES.contains(result.getSpecificType())) {
            return true;
        }
        return false;
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            String artifactType) {
        ArtifactLinkCollectionFieldBuilder builder = (ArtifactLinkCollectionFieldBuilder) createMultiValueArtifactLinkFieldBuilder(
                result, managedFields);
        constrainBuilderAttribute(builder, "HierarchicalRequirement", schemaScope, artifactService);

        // This runs on every call: the TYPE attribute must be a ValueWithLabel and its element
        // name property must be non-null, or it throws.
        boolean isFeature = ((ValueWithLabel) schemaScope.getAttributeChecked(ArtifactFields.TYPE)).getProperty(
                "com.selvovo.connector.rally.elementName").equals("Feature");
        // children, and the user stories of a feature, become child artifacts
        if (result.getElementName().equals("Children") || isFeature && result.getElementName().equals("UserStories")) {
            builder.mapsTo(ArtifactFields.CHILD_ARTIFACTS);
        }
        return builder;
    }

}
