/*
 * Chooses which options operation serves each selectable field. Schema scopes and artifact handles
 * get only type options. Full and partial artifacts walk every schema field through one shared
 * if-else chain. Search definitions get fixed bindings, with the type and project choices
 * depending on the search type. For each field the first matching branch wins, so the order of the
 * tests decides the binding.
 */
package com.selvovo.connector.versionone.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;
import com.selvovo.connector.versionone.search.VersionOneLegacySearchDefinitionOperation;
import com.selvovo.connector.versionone.search.VersionOneListSearchSinceOptionsOperation;
import com.selvovo.connector.versionone.search.VersionOneSearchFields;
import com.selvovo.connector.versionone.search.VersionOneSearchIterationOptionsOperation;
import com.selvovo.connector.versionone.search.VersionOneSearchProjectOptionsOperation;
import com.selvovo.connector.versionone.search.VersionOneSearchTypesOperation;

public class VersionOneListFieldOptionsOperationBinderOperation extends
        ListArtifactFieldOptionsOperationBinderOperation {

    @Override
    protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
            ListFieldOptionsOperationBinder binder) {
        // Only TYPE is bound here; no schema fields are walked.
        binder.bind(VersionOneTypeOptionsOperation.class, ArtifactFields.TYPE);
    }

    @Override
    protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
        binder.bind(VersionOneTypeOptionsOperation.class, ArtifactFields.TYPE);
    }

    @Override
    protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
        // An Artifact is passed on as a PartialArtifact, so both artifact overloads share the same
        // binding rules.
        bindListFieldOptionsOperationsForArtifact(artifact, binder);
    }

    @Override
    protected void bindListFieldOptionsOperations(PartialArtifact artifact, ListFieldOptionsOperationBinder binder) {
        bindListFieldOptionsOperationsForArtifact(artifact, binder);

    }

    /**
     * sets up logic to handle options for artifacts
     */
    private void bindListFieldOptionsOperationsForArtifact(PartialArtifact artifact,
            ListFieldOptionsOperationBinder binder) {
        // subject to type
        binder.bind(VersionOneTypeOptionsOperation.class, ArtifactFields.TYPE);

        // A field that matches no branch gets no options operation from this binder.
        for (Field<?> field : artifact.getSchema().getFields()) {
            if (ArtifactFields.PROJECT.equals(field.getFieldTemplate())) {
                binder.bind(VersionOneProjectOptionsOperation.class, field);
            } else if (isStoryDefectTheme(artifact, field)) {
                binder.bind(VersionOneThemeOptionsOperation.class, field);
            } else if ("Status".equals(field.getIdentity())) {
                binder.bind(VersionOneListStatusOptionsOperation.class, field);
            } else if (VersionOneFieldTemplates.TEAM.getIdentity().equals(field.getIdentity())) {
                binder.bind(VersionOneListTeamOptionsOperation.class, field);
            } else if (field.hasProperty(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE)
                    && (ValueWithLabel.class.equals(field.getType())
                            || ValueWithLabel.class.equals(field.getComponentType()))) {
                // Reached for relation fields whose type or component type is ValueWithLabel, so
                // both single-value and multi-value relations fetch their options through the REST
                // client.
                binder.bind(VersionOneListOptionsOperation.class, field);
            }else if ("AssetState".equals(field.getIdentity())) {
                binder.bind(VersionOneListAssetStateOptionsOperation.class, field);
            } else if ("Status.RollupState".equals(field.getIdentity())) {
                binder.bind(VersionOneListRollupStateOptionsOperation.class, field);
            } else if (VersionOneFieldTemplates.TAGS.getIdentity().equals(field.getIdentity())) {
                binder.bind(VersionOneListTagOptionsOperation.class, field);
            }
        }

    }

    private boolean isStoryDefectTheme(PartialArtifact artifact, Field<?> field) {

        // This assumes the TYPE attribute holds a ValueWithLabel. A missing type makes this
        // return false.
        ValueWithLabel artifactType = artifact.getAttribute(VersionOneFields.TYPE);
        // A null TYPE attribute short-circuits to false before any id is read. For example, a
        // ParentAndUp field on a story gives true, while the same field on a type that is neither
        // story nor defect gives false.
        return artifactType != null
                && (VersionOneSupportedAssetType.isDefect(artifactType.getId()) || VersionOneSupportedAssetType
                        .isStory(artifactType.getId()))
                && ("Parent".equals(field.getIdentity()) || "ParentAndUp".equals(field.getIdentity()));
    }

    @Override
    protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
            ListFieldOptionsOperationBinder binder) {
        // Iteration searches get their own type options for SEARCH_TYPE; every other search shares
        // the artifact type options.
        if (VersionOneSearchTypesOperation.ITERATION.equals(searchDefinition.getSearchType())) {
            binder.bind(VersionOneSearchIterationTypeOptionsOperation.class, VersionOneSearchFields.SEARCH_TYPE);
        } else {
            binder.bind(VersionOneTypeOptionsOperation.class, VersionOneSearchFields.SEARCH_TYPE);
        }
        // Only the legacy platform-collection search uses the artifact project options; other
        // searches use the search-specific ones.
        if (VersionOneLegacySearchDefinitionOperation.PLATFORM_COLLECTION.equals(searchDefinition.getSearchType())) {
            binder.bind(VersionOneProjectOptionsOperation.class, VersionOneSearchFields.SEARCH_PROJECT);
        } else {
            binder.bind(VersionOneSearchProjectOptionsOperation.class, VersionOneSearchFields.SEARCH_PROJECT);
        }
        // Since and iteration options are bound for every search definition, whatever its type.
        binder.bind(VersionOneListSearchSinceOptionsOperation.class, VersionOneSearchFields.SEARCH_SINCE);
        binder.bind(VersionOneSearchIterationOptionsOperation.class, VersionOneSearchFields.SEARCH_ITERATION);

    }
}
