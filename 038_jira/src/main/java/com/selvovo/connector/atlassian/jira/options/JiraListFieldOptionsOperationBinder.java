/*
 * Chooses which list-options operation classes serve which fields, separately for a schema scope,
 * an artifact, a search definition, a transition and a query-language search. Each override walks
 * the relevant fields and calls binder.bind with an operation class and a field or field template,
 * and some fields receive two or three operations. For artifacts, fields accepted by
 * JiraGenericOptionsFieldPredicate go through bindGenericOptionFields, and the remaining fields
 * with options go through bindCustomOptionFields, which throws for any field it does not
 * recognise. In every if/else chain only the first matching branch binds, so the order of the
 * tests decides the result.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.transform.JiraGenericOptionsFieldPredicate;
import com.selvovo.connector.atlassian.jira.options.xray.JiraXRayListTestRunStatusOperation;
import com.selvovo.connector.atlassian.jira.options.xray.XRayCloudListTestTypeOperation;
import com.selvovo.connector.atlassian.jira.options.zephyr.ZephyrExecutionStatusListOptionsOperation;
import com.selvovo.connector.atlassian.jira.options.zephyr.ZephyrListExecutedSinceOptionsOperation;
import com.selvovo.connector.atlassian.jira.options.zephyr.executor.JiraCloudTestExecutionListFavoriteFiltersOperation;
import com.selvovo.connector.atlassian.jira.options.zephyr.executor.JiraOnPremiseTestExecutionListFavoriteFiltersOperation;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraMultiValueWithLabelFieldConverter;
import com.selvovo.connector.atlassian.jira.search.JiraProjectTypeSearchDefinition;
import com.selvovo.connector.atlassian.jira.search.JiraSearchConstants;
import com.selvovo.connector.atlassian.jira.search.JiraZephyrListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrFavoriteSearchDefinition;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrOnPremiseQueryLanguageSearchDefinition;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFieldTemplates;

import java.text.MessageFormat;
import java.util.Set;

public class JiraListFieldOptionsOperationBinder extends ListArtifactFieldOptionsOperationBinderOperation {
    @Override
    protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
            ListFieldOptionsOperationBinder binder) {
        // Both type operations are bound to the same field, and their own classes carry opposite
        // project conditions, service desk and non-service desk.
        binder.bind(JiraListIssueTypesOperation.class, ArtifactFields.TYPE);
        binder.bind(JiraListIssueAndRequestTypesOperation.class, ArtifactFields.TYPE);
        binder.bind(JiraListProjectsOperation.class, ArtifactFields.PROJECT);
    }

    @Override
    protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
        // The two passes never touch the same field, because the custom pass excludes everything
        // the generic predicate accepts.
        bindGenericOptionFields(artifact, binder);
        bindCustomOptionFields(artifact, binder);
    }

    protected void bindGenericOptionFields(Artifact artifact, ListFieldOptionsOperationBinder binder) {
        final Set<Field<?>> genericOptionsFields = FieldIterable.from(artifact.getSchema().getFields())
                .filter(new JiraGenericOptionsFieldPredicate()).toSet();

        // Property and template tests come before the created/not-created fallback, so a field
        // that is both a group picker and a VERSION field is bound only to
        // JiraListGroupPickerOperation.
        for (final Field<?> field : genericOptionsFields) {
            if (field.hasProperty(JiraConstants.PROPERTY_IS_GROUP_PICKER)) {
                binder.bind(JiraListGroupPickerOperation.class, field);
            } else if (ZephyrFieldTemplates.TEST_EXECUTION_STATUS.equals(field.getFieldTemplate())) {
                binder.bind(ZephyrExecutionStatusListOptionsOperation.class, field);
            } else if (JiraFieldTemplates.SPRINT.equals(field.getFieldTemplate()) || //
                    JiraFieldTemplates.ASSIGNED_SPRINT.equals(field.getFieldTemplate())) {
                binder.bind(JiraListSprintsOperation.class, field);
            } else if (JiraFieldTemplates.VERSION.equals(field.getFieldTemplate())) {
                binder.bind(JiraListVersionsOperation.class, field);
            } else if (field.hasProperty(JiraConstants.PROPERTY_TEMPO_ON_PREMISES_SINGLE_SELECT_ID)) {
                binder.bind(JiraTempoOnPremisesListOptionsOperation.class, field);
            } else if (field.hasProperty(JiraConstants.PROPERTY_TEMPO_ON_DEMAND_SINGLE_SELECT_ID)
                    && artifact.isCreated()) {
                binder.bind(JiraTempoOnDemandListExistingArtifactOptionsOperation.class, field);
            } else if (field.hasProperty(JiraConstants.PROPERTY_TEMPO_ON_DEMAND_SINGLE_SELECT_ID)
                    && !artifact.isCreated()) {
                binder.bind(JiraTempoOnDemandListNewArtifactOptionsOperation.class, field);
            } else if (field.hasProperty(JiraConstants.PROPERTY_PORTFOLIO_TEAM)) {
                binder.bind(JiraPortfolioTeamsListOptionsOperation.class, field);
            } else if (field.hasProperty(JiraConstants.PROPERTY_IS_LABEL_MANAGER_CUSTOM_FIELD)) {
                binder.bind(JiraListManagedLabelsOperation.class, field);
            } else if (JiraXRayFieldTemplates.XRAY_TEST_RUN_STATUS.equals(field.getFieldTemplate())) {
                binder.bind(JiraXRayListTestRunStatusOperation.class, field);
            } else if (artifact.isCreated()) {
                binder.bind(JiraListFieldOperationExistingArtifact.class, field);
            } else {
                binder.bind(JiraListFieldOperationNewArtifact.class, field);
            }
        }
    }

    /**
     * Use {code} FieldPredicates.hasOptions(){code} to bind instead of JiraGenericOptionsFieldPredicate
     */
    private void bindCustomOptionFields(Entity entity, ListFieldOptionsOperationBinder binder) {
        // Only fields outside the generic predicate and with options reach this loop, and it reads
        // them from the entity rather than from a schema field list.
        final Set<Field<?>> specialOptionFields = FieldIterable.from(entity)
                .filter(FieldPredicates.not(new JiraGenericOptionsFieldPredicate()))
                .filter(FieldPredicates.hasOptions()).toSet();

        for (final Field<?> field : specialOptionFields) {
            if (ArtifactFields.PROJECT.equals(field.getFieldTemplate())) {
                binder.bind(JiraListProjectsOperation.class, field);
            } else if (ArtifactFields.STATUS.equals(field.getFieldTemplate())) {
                // A status field gets three operations bound: by type, for a sprint and for a
                // version.
                binder.bind(JiraListStatusByTypeOperation.class, field);
                binder.bind(JiraListStatusForSprintOperation.class, field);
                binder.bind(JiraListStatusForVersionOperation.class, field);
            } else if (JiraFieldTemplates.STATUS_CATEGORY.equals(field.getFieldTemplate())) {
                binder.bind(JiraListStatusCategoryOperation.class, field);
            } else if (ArtifactFields.RESOLUTION.equals(field.getFieldTemplate())) {
                binder.bind(JiraListResolutionsOperation.class, field);
            } else if (ArtifactFields.TYPE.equals(field.getFieldTemplate())) {
                binder.bind(JiraListIssueTypesOperation.class, field);
                binder.bind(JiraListIssueAndRequestTypesOperation.class, field);
            } else if (field.hasProperty(JiraMultiValueWithLabelFieldConverter.PROPERTY_IS_LABELS_FIELD)
                    || field.hasProperty(JiraConstants.PROPERTY_XRAY_TEST_ENVIRONMENT_FIELD)) {
                binder.bind(JiraListLabelsOperation.class, field);
            } else if (JiraFieldTemplates.ORGANIZATIONS.equals(field.getFieldTemplate())) {
                binder.bind(JiraListOrganizationsOperation.class, field);
            } else if (XRayCloudFieldTemplates.PRECONDITION_TYPE.equals(field.getFieldTemplate())
                    || XRayCloudFieldTemplates.TEST_TYPE.equals(field.getFieldTemplate())) {

                binder.bind(XRayCloudListTestTypeOperation.class, field);
            } else if (JiraFieldTemplates.BOARD.equals(field.getFieldTemplate())) {
                binder.bind(JiraListBoardOptionsOperation.class, field);
            } else {
                // An options field with no matching branch aborts the whole binding, so a new
                // option field template in a schema needs its own branch here.
                throw new IllegalStateException(
                        MessageFormat.format("Unable to bind ListFieldOptionsOperation to field {0}", field.logIdentity()));
            }
        }
    }

    @Override
    protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
            ListFieldOptionsOperationBinder binder) {
        // The favorite test execution filter search binds both the cloud and the on-premise
        // favorite filter operations to the same field; every other search type binds the general
        // favorite filter operation.
        if (JiraZephyrListSearchTypesOperation.FAVORITE_TEST_EXECUTION_FILTER.equals(searchDefinition.getSearchType())) {
            binder.bind(JiraCloudTestExecutionListFavoriteFiltersOperation.class,
                    JiraSearchConstants.FIELD_FAVORITE_FILTER);
            binder.bind(JiraOnPremiseTestExecutionListFavoriteFiltersOperation.class,
                    JiraSearchConstants.FIELD_FAVORITE_FILTER);
        } else {
            binder.bind(JiraListFavoriteFilterOperation.class, JiraSearchConstants.FIELD_FAVORITE_FILTER);
        }
        // These bindings apply to every search definition, whatever its search type.
        binder.bind(JiraListProjectsOperation.class, JiraProjectTypeSearchDefinition.PROJECT);
        binder.bind(JiraListIssueTypesOperation.class, JiraProjectTypeSearchDefinition.TYPE);
        binder.bind(JiraListIssueAndRequestTypesOperation.class, JiraProjectTypeSearchDefinition.TYPE);
        binder.bind(ZephyrListExecutedSinceOptionsOperation.class, ZephyrFavoriteSearchDefinition.EXECUTED_SINCE);
    }

    @Override
    protected void bindListFieldOptionsOperations(Transition transition, ListFieldOptionsOperationBinder binder) {
        // Unlike bindCustomOptionFields, a transition field that matches no branch and has no
        // options is skipped instead of causing an exception.
        for (Field<?> field : transition.getSchema().getFields()) {
            // The template tests go through hasFieldTemplate because a transition field may have
            // no template.
            if (hasFieldTemplate(field, ArtifactFields.TYPE)) {
                binder.bind(JiraListIssueTypesOperation.class, field);
                binder.bind(JiraListIssueAndRequestTypesOperation.class, field);
            } else if (hasFieldTemplate(field, ArtifactFields.PROJECT)) {
                binder.bind(JiraListProjectsOperation.class, field);
            } else if (field.hasProperty(JiraConstants.PROPERTY_IS_GROUP_PICKER)) {
                binder.bind(JiraListGroupPickerOperation.class, field);
            } else if (field.hasProperty(JiraMultiValueWithLabelFieldConverter.PROPERTY_IS_LABELS_FIELD)
                    || field.hasProperty(JiraConstants.PROPERTY_XRAY_TEST_ENVIRONMENT_FIELD)) {
                binder.bind(JiraListLabelsOperation.class, field);
            } else if (hasFieldTemplate(field, JiraFieldTemplates.ASSIGNED_SPRINT)) {
                binder.bind(JiraListSprintsOperation.class, field);
            } else if (field.hasProperty(JiraConstants.PROPERTY_PORTFOLIO_TEAM)) {
                binder.bind(JiraPortfolioTeamsListOptionsOperation.class, field);
            } else if (field.hasProperty(JiraConstants.PROPERTY_IS_LABEL_MANAGER_CUSTOM_FIELD)) {
                binder.bind(JiraListManagedLabelsOperation.class, field);
            } else if (field.hasOptions()) {
                binder.bind(JiraListTransitionFieldOptionsOperation.class, field);
            }
        }
    }

    @Override
    protected void bindListFieldOptionsOperations(QueryLanguageSearchDefinition searchDefinition,
            ListFieldOptionsOperationBinder binder) {
        // Every generic options field in the query-language schema gets the new-artifact
        // operation, except the Zephyr test execution status field, which is left to the binding
        // that follows.
        FieldIterable.from(searchDefinition.getSchema().getFields())//
                .filter(new JiraGenericOptionsFieldPredicate()) //
                .stream() //
                .filter(f -> !ZephyrFieldTemplates.TEST_EXECUTION_STATUS.equals(f.getFieldTemplate())) //
                .forEach(f -> binder.bind(JiraListFieldOperationNewArtifact.class, f));

        // The Zephyr execution status operation is bound to the search definition's own
        // EXECUTION_STATUS field template.
        binder.bind(ZephyrExecutionStatusListOptionsOperation.class,
                ZephyrOnPremiseQueryLanguageSearchDefinition.EXECUTION_STATUS);
        // Custom option fields are bound afterwards and, as for artifacts, an unrecognised one
        // throws IllegalStateException.
        bindCustomOptionFields(searchDefinition, binder);
    }

    private boolean hasFieldTemplate(Field<?> field, FieldTemplate<?> fieldTemplate) {
        // A field without a template returns false, so equals is called only when a template is
        // present.
        if (field.getFieldTemplate() == null) {
            return false;
        }
        return fieldTemplate.equals(field.getFieldTemplate());
    }
}
