/*
 * Builds multi-value artifact link fields for collection attributes and limits which artifact
 * types those links may target. canConvert accepts a collection attribute when its specific type
 * resolves to a target type, or when it is the changeset artifacts collection. The target comes
 * from fixed specific-type sets for stories, defects, test cases and tasks, or, for portfolio
 * items, from the current type's ordinal: children sit one level below, predecessors and
 * successors on the same level. On a changeset scope the Artifacts field instead accepts every
 * listed type option except workspace domain object types. Children, Tasks, and UserStories on the
 * lowest portfolio level are marked as child artifacts.
 */
package com.selvovo.connector.rally.convert.fields;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldSemantics;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.options.RallyType;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converter to handle artifact link collection fields
 */
public class RallyArtifactLinkCollectionFieldConverter extends RallyAbstractFieldConverter {
    /**
     * Used only to list TYPE options when restricting the changeset Artifacts field.
     */
    private final ArtifactService artifactService;

    public RallyArtifactLinkCollectionFieldConverter(ArtifactOptionsProvider optionsProvider,
            ArtifactSchemaScope schemaScope, ArtifactService artifactService) {
        super(optionsProvider, schemaScope);
        this.artifactService = artifactService;
    }

    /**
     * Specific types whose collection items are HierarchicalRequirement artifacts.
     */
    private final Set<String> USER_STORY_COLLECTION_SPECIFIC_TYPES = ImmutableSet.of(
            "HierarchicalRequirementChildrenType", "HierarchicalRequirementPredecessorsType",
            "HierarchicalRequirementSuccessorsType");

    /**
     * Specific types whose collection items are Defect artifacts.
     */
    private final Set<String> DEFECT_COLLECTION_SPECIFIC_TYPES = ImmutableSet.of("HierarchicalRequirementDefectsType",
            "DefectDuplicatesType");

    /**
     * Specific types whose collection items are Task artifacts.
     */
    private final Set<String> TASK_COLLECTION_SPECIFIC_TYPES = ImmutableSet.of("HierarchicalRequirementTasksType",
            "DefectTasksType");

    @Override
    protected boolean canConvert(AttributeResult result) {
        // getAllowedTypeForLinks performs option lookups here, and createFieldBuilder repeats the
        // same lookup.
        return isCollectionType(result)
                && (getAllowedTypeForLinks(result) != null || isChangesetArtifactLinkCollectionField(result));
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            boolean forQuerySearch) {
        ArtifactLinkCollectionFieldBuilder builder = managedFields.newMultiValueArtifactLinkField();
        // Constraints go first so the link target and child semantics are added on top of the
        // shared read-only, required and query flags.
        applyGeneralFieldConstraints(builder, result, forQuerySearch);
        if (!RallyType.isChangeset(getSchemaScope())) {
            // Relies on canConvert having found a non-null target type for this attribute on
            // non-changeset scopes.
            builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
                    Preconditions.checkNotNull(getAllowedTypeForLinks(result)).getId());
        } else if ("Artifacts".equals(result.getElementName())) {
            addArtifactsTargetAttributeTypes(builder);
        }

        // Only these three cases get CHILD_ARTIFACTS semantics; predecessor, successor and defect
        // collections stay plain links.
        if (Objects.equals(result.getElementName(), "Children") || Objects.equals(result.getElementName(), "Tasks")
                || isChildFieldOnLowestLevelPortfolioItem(result)) {
            builder.semantics(StandardFieldSemantics.CHILD_ARTIFACTS);
        }
        return builder;
    }

    private @Nullable
    ValueWithLabel getAllowedTypeForLinks(AttributeResult result) {
        // Fixed non-portfolio mappings are tried first; only when none matches is the
        // portfolio-item ordinal logic used.
        String targetType = getAllowedTypeForNonPortfolioItemTypes(result.getSpecificType());
        if (targetType != null) {
            return getType(targetType);
        }
        return getAllowedTypeForPortfolioItemType(result);
    }

    private @Nullable
    String getAllowedTypeForNonPortfolioItemTypes(@Nullable String specificType) {
        // A null or unknown specific type matches none of the checks and yields null.
        if (USER_STORY_COLLECTION_SPECIFIC_TYPES.contains(specificType)) {
            return "HierarchicalRequirement";
        }
        if (DEFECT_COLLECTION_SPECIFIC_TYPES.contains(specificType)) {
            return "Defect";
        }
        if ("HierarchicalRequirementTestCasesType".equals(specificType)) {
            return "TestCase";
        }
        if (TASK_COLLECTION_SPECIFIC_TYPES.contains(specificType)) {
            return "Task";
        }
        return null;
    }

    /**
     * Returns the type that collection items should be using for portfolio item fields
     */
    private @Nullable
    ValueWithLabel getAllowedTypeForPortfolioItemType(AttributeResult result) {
        // Example: "PortfolioItem-EpicChildrenType" gives "EpicChildrenType", which ends with
        // "ChildrenType", so the base type "Epic" is looked up and the type one ordinal lower is
        // returned.
        if (isPortfolioItemType(result)) {
            String specificType = getPortfolioItemTypeName(result);
            if (specificType.endsWith("ChildrenType")) {
                // children are one ordinal level below the current type
                return getPortfolioItemTypeWithRelativeOrdinal(specificType, "ChildrenType", -1);
            }
            if (specificType.endsWith("PredecessorsType")) {
                // predecessors are on the current level
                return getPortfolioItemTypeWithRelativeOrdinal(specificType, "PredecessorsType", 0);

            }
            if (specificType.endsWith("SuccessorsType")) {
                // successors are on the current level
                return getPortfolioItemTypeWithRelativeOrdinal(specificType, "SuccessorsType", 0);
            }
            if (specificType.endsWith("UserStoriesType")) {
                // user stories link a "HierarchicalRequirement" type
                return getType("HierarchicalRequirement");
            }
        }
        return null;
    }

    /**
     * @param specificType
     * @param suffix
     * @param relativeOrdinal
     *            relative ordinal
     * @return the portfolio item type at the relative ordinal, or null if there is none
     */
    private @Nullable
    ValueWithLabel getPortfolioItemTypeWithRelativeOrdinal(String specificType, String suffix, int relativeOrdinal) {
        // Example: "EpicChildrenType" minus the 12 characters of "ChildrenType" leaves "Epic".
        String currentTypeName = removeSuffix(specificType, suffix);

        ValueWithLabel currentType = getType(currentTypeName);
        String currentOrdinal = currentType.getProperty("com.selvovo.connector.rally.portfolioItemOrdinal");
        // The ordinal property is parsed as an int and shifted. Example: ordinal "2" with -1 looks
        // up "1"; ordinal "0" with -1 looks up "-1", which returns null unless such an option
        // exists.
        return getPortfolioItemType(String.valueOf(Integer.parseInt(currentOrdinal) + relativeOrdinal));
    }

    private String removeSuffix(String value, String suffix) {
        // Precondition: value ends with suffix; each caller checks endsWith before calling.
        return value.substring(0, value.length() - suffix.length());
    }

    private boolean isChildFieldOnLowestLevelPortfolioItem(AttributeResult result) {
        // The scope's own type is the lowest portfolio level when its ordinal is "0"; hasProperty
        // is checked first so getProperty is not compared when the property is absent.
        ValueWithLabel type = getSchemaScope().getAttributeChecked(ArtifactFields.TYPE);
        return type.hasProperty("com.selvovo.connector.rally.portfolioItemOrdinal")
                && type.getProperty("com.selvovo.connector.rally.portfolioItemOrdinal").equals("0")
                && Objects.equals(result.getElementName(), "UserStories");
    }

    private boolean isChangesetArtifactLinkCollectionField(AttributeResult result) {
        String specificType = result.getSpecificType();
        return "ChangesetArtifactsType".equals(specificType);
    }

    /**
     * Artifacts on a changeset can only be of certain type, but not all artifacts - like some workspace domain object -
     * are acceptable.
     */
    private void addArtifactsTargetAttributeTypes(ArtifactLinkCollectionFieldBuilder builder) {
        // Lists every TYPE option for the scope and keeps the IDs of those that are not workspace
        // domain object types.
        List<String> optionIds = artifactService
                .listOptions(getSchemaScope(), getSchemaScope().getSchema().getFieldChecked(ArtifactFields.TYPE))
                .toList()
                .stream()
                .filter(typeOption -> !RallyType.isWorkspaceDomainObjectType(typeOption))
                .map(typeOption -> {
                    return typeOption.getId();
                }).collect(Collectors.toList());
        // Each collected ID is allowed as a link target's TYPE value.
        builder.requiresTargetAttributeValue(ArtifactFields.TYPE, optionIds);
    }
}
