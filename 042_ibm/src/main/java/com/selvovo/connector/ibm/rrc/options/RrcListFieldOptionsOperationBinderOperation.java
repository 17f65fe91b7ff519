/*
 * Tells the framework which option-listing operation serves each field, depending on what is being
 * edited: a schema scope, an artifact, an artifact handle or a search definition. Schema scopes
 * and artifacts share one common set of bindings, including the configuration and component lists.
 * Artifacts also get per-field bindings for artifact-format fields and for value-with-label fields
 * that carry an OSLC range URI. Search definitions bind search-specific fields, and the
 * requirement-type and format-category variants are chosen by search type.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.oslc.operation.RrcListFieldOptionsOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcArtifactFormatField;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.operation.RrcLegacySearchDefinitionOperation;
import com.selvovo.connector.ibm.rrc.operation.RrcSearchTypesOperation;

public class RrcListFieldOptionsOperationBinderOperation extends ListArtifactFieldOptionsOperationBinderOperation {

    @Override
    protected void bindListFieldOptionsOperations(ArtifactSchemaScope context, ListFieldOptionsOperationBinder binder) {
        bindSchemaScopeFields(binder);
    }

    @Override
    protected void bindListFieldOptionsOperations(Artifact context, ListFieldOptionsOperationBinder binder) {
        // The shared bindings are made before the per-field loop below, which adds bindings for
        // the artifact's individual fields.
        bindSchemaScopeFields(binder);

        for (Field<?> field : context.getSchema().getFields()) {
            // Each field is first offered to RrcArtifactFormatField, which returns true when it
            // has bound the field itself. Only fields it does not handle reach the generic
            // value-with-label check.
            if (!RrcArtifactFormatField.bindArtifactFormatListOptions(binder, field)) {
                // For a field with a component type, that element type decides. For example, a
                // list of ValueWithLabel qualifies through its component type, while a plain
                // String field does not.
                Class<?> optionType = field.getComponentType() == null ? field.getType() : field.getComponentType();
                if (ValueWithLabel.class.isAssignableFrom(optionType)) {
                    bindValueWithLabelField(binder, field);
                }
            }
        }
    }

    private void bindSchemaScopeFields(ListFieldOptionsOperationBinder binder) {
        binder.bind(RrcListProjectOptionsOperation.class, ArtifactFields.PROJECT);
        binder.bind(RrcListArtifactTypeOptionsOperation.class, RrcFields.TYPE);
        binder.bind(RrcListArtifactFormatCategoryOptionsOperation.class, RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY);
        binder.bind(RrcListModuleMembershipOptionsOperation.class, RrcFieldTemplates.MODULE_MEMBERSHIP);
        binder.bind(RrcListRequirementTypeOptionsOperation.class, RrcFieldTemplates.REQUIREMENT_TYPE);
        binder.bind(RrcListConfigurationOptions.class, RrcFieldTemplates.CONFIGURATION);
        binder.bind(RrcListComponentOptions.class, ArtifactFields.COMPONENT);
    }

    private void bindValueWithLabelField(ListFieldOptionsOperationBinder binder, Field<?> field) {
        // Value-with-label fields without the range URI property get no binding here.
        if (field.hasProperty(OslcConstants.PROPERTY_KEY_RANGE_URI)) {
            binder.bind(RrcListFieldOptionsOperation.class, field);
        }
    }

    @Override
    protected void bindListFieldOptionsOperations(ArtifactHandle context, ListFieldOptionsOperationBinder binder) {
        // Handles bind only type, project and configuration. Project here is keyed by
        // RrcFields.PROJECT rather than ArtifactFields.PROJECT.
        binder.bind(RrcListArtifactTypeOptionsOperation.class, RrcFields.TYPE);
        binder.bind(RrcListProjectOptionsOperation.class, RrcFields.PROJECT);
        binder.bind(RrcListConfigurationOptions.class, RrcFieldTemplates.CONFIGURATION);
    }

    @Override
    protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
            ListFieldOptionsOperationBinder binder) {
        binder.bind(RrcListProjectOptionsOperation.class, RrcSearchFields.SEARCH_PROJECT);
        binder.bind(RrcListSearchFoldersOperation.class, RrcSearchFields.SEARCH_FOLDER);
        binder.bind(RrcListSearchFoldersRecursivelyOperation.class, RrcSearchFields.SEARCH_RECURSIVELY);
        binder.bind(RrcListSearchCollectionsOperation.class, RrcSearchFields.SEARCH_COLLECTION);
        binder.bind(RrcListSearchModulesOperation.class, RrcSearchFields.SEARCH_MODULE);
        binder.bind(RrcListSearchSinceOptionsOperation.class, RrcSearchFields.SEARCH_SINCE);
        binder.bind(RrcListArtifactTypeOptionsOperation.class, RrcSearchFields.SEARCH_ARTIFACT_TYPE);
        binder.bind(RrcListSearchModuleMembershipOptionsOperation.class, RrcSearchFields.SEARCH_MODULE_CONTEXT);
        binder.bind(RrcListConfigurationOptions.class, RrcSearchFields.SEARCH_CONFIGURATION);
        binder.bind(RrcListComponentOptions.class, RrcSearchFields.SEARCH_COMPONENT);
        // The legacy search folder field is served by the same folder listing as the current one.
        binder.bind(RrcListSearchFoldersOperation.class, RrcLegacySearchDefinitionOperation.SEARCH_FOLDER);

        // Type-based searches get the requirement-type and format-category lists that include an
        // "all" choice. SDK-collection-based searches get the plain lists, and any other search
        // type gets neither.
        if (RrcSearchTypesOperation.TYPE_BASED.equals(searchDefinition.getSearchType())) {
            binder.bind(RrcListSearchRequirementTypesWithAllOptionOperation.class,
                    RrcSearchFields.SEARCH_REQUIREMENT_TYPE_WITH_ALL_OPTION);
            binder.bind(RrcListArtifactFormatCategoryWithAllOptionOperation.class,
                    RrcSearchFields.SEARCH_ARTIFACT_FORMAT_CATEGORY_WITH_ALL_OPTION);
        } else if (RrcSearchTypesOperation.SDK_COLLECTION_BASED.equals(searchDefinition.getSearchType())) {
            binder.bind(RrcListRequirementTypeOptionsOperation.class, RrcSearchFields.SEARCH_REQUIREMENT_TYPE);
            binder.bind(RrcListArtifactFormatCategoryOptionsOperation.class,
                    RrcSearchFields.SEARCH_ARTIFACT_FORMAT_CATEGORY);
        }
    }

}
