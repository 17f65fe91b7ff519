/*
 * Registers which list-options operation serves which field, with one overload for each kind of
 * entity the framework passes in: a container, a schema scope, an artifact or a saved search.
 * Every kind gets workspace and type bindings, and all but the container also get a project
 * binding found through the migratable field resolver. Artifacts add release, iteration,
 * milestone, tag and flow-state bindings, and searches add their filter settings. Both then walk
 * their schema to bind the generic allowed-values operation to the remaining fields that carry an
 * ObjectID. Query-language searches reuse the search binding.
 */
package com.selvovo.connector.rally.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.RallyMigratableSearchFieldResolver;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.search.RallyListIncludeChildDefinitionOperation;
import com.selvovo.connector.rally.search.RallyListIncludeScopeDefinitionOperation;
import com.selvovo.connector.rally.search.RallyListIterationDefinitionOperation;
import com.selvovo.connector.rally.search.RallyListOwnerDefinitionOperation;
import com.selvovo.connector.rally.search.RallyListProjectsWithAllProjectsOptionsOperation;
import com.selvovo.connector.rally.search.RallyListSearchSinceOptionsOperation;
import com.selvovo.connector.rally.search.RallyProjectScopedSearchDefinitionOperation;
import com.selvovo.connector.rally.search.RallyRecentSearchDefinitionOperation;
import com.selvovo.connector.rally.search.RallySearchTypesOperation;

import java.util.Optional;

import javax.inject.Inject;

public class RallyListFieldOptionsOperationBinderOperation extends ListArtifactFieldOptionsOperationBinderOperation {

    /**
     * Resolves the workspace template and the optional project field from a schema; every overload
     * consults it before binding.
     */
    @Inject
    private RallyMigratableSearchFieldResolver fieldResolver;

    @Override
    protected void bindListFieldOptionsOperations(ArtifactHandle container, ListFieldOptionsOperationBinder binder) {
        Schema schema = container.getSchema();
        binder.bind(RallyListWorkspaceOptionsOperation.class, fieldResolver.getWorkspaceFieldTemplate(schema));
        // For a container, the type operation is bound to the schema's own type field, looked up
        // with getFieldChecked, not to the ArtifactFields.TYPE template the other overloads use;
        // no project operation is bound here.
        binder.bind(RallyListTypeOptionsOperation.class, schema.getFieldChecked(ArtifactFields.TYPE));
    }

    @Override
    protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
            ListFieldOptionsOperationBinder binder) {
        Schema schema = artifactSchemaScope.getSchema();
        binder.bind(RallyListWorkspaceOptionsOperation.class, fieldResolver.getWorkspaceFieldTemplate(schema));
        // The project binding is skipped when the resolver finds no project field in the schema.
        bindOperationToProject(schema, binder);
        binder.bind(RallyListTypeOptionsOperation.class, ArtifactFields.TYPE);
    }

    @Override
    protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
        Schema schema = artifact.getSchema();
        binder.bind(RallyListWorkspaceOptionsOperation.class, fieldResolver.getWorkspaceFieldTemplate(schema));
        bindOperationToProject(schema, binder);
        binder.bind(RallyListTypeOptionsOperation.class, ArtifactFields.TYPE);
        binder.bind(RallyListReleaseIterationFieldOptionsOperation.class, RallyFieldTemplates.ITERATION);
        binder.bind(RallyListReleaseIterationFieldOptionsOperation.class, RallyFieldTemplates.RELEASE);
        binder.bind(RallyListMilestoneOptionsOperation.class, RallyFieldTemplates.MILESTONES);
        binder.bind(RallyListTagOptionsOperation.class, RallyFieldTemplates.TAGS);
        binder.bind(RallyListFlowStateOptionsOperation.class, RallyFieldTemplates.FLOW_STATE);
        // Runs after the explicit bindings. Fields whose templates appear in isBoundSeparately are
        // kept out of its generic branch, so they keep the operations bound above.
        bindObjectTypeFields(artifact, binder);
    }

    @Override
    protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
            ListFieldOptionsOperationBinder binder) {
        Schema schema = searchDefinition.getSchema();
        binder.bind(RallyListWorkspaceOptionsOperation.class, fieldResolver.getWorkspaceFieldTemplate(schema));
        // Recent searches bind the project field to
        // RallyListProjectsWithAllProjectsOptionsOperation; every other search gets the same
        // project operation that artifacts use.
        bindOperationToProjectForSearchDefinition(searchDefinition, schema, binder);
        binder.bind(RallyListTypeOptionsOperation.class, ArtifactFields.TYPE);
        // The bindings from here on target search-definition constants rather than schema field
        // templates, and each is paired with its own listing operation.
        binder.bind(RallyListSearchSinceOptionsOperation.class, RallyRecentSearchDefinitionOperation.SINCE);
        binder.bind(RallyListIncludeScopeDefinitionOperation.class,
                RallyProjectScopedSearchDefinitionOperation.INCLUDE_SCOPE);
        binder.bind(RallyListIncludeChildDefinitionOperation.class,
                RallyProjectScopedSearchDefinitionOperation.INCLUDE_STORIES_WITH_ASSIGNED_CHILDREN);
        binder.bind(RallyListIterationDefinitionOperation.class,
                RallyProjectScopedSearchDefinitionOperation.ITERATION_FILTER);
        binder.bind(RallyListOwnerDefinitionOperation.class, RallyProjectScopedSearchDefinitionOperation.OWNER_FILTER);
        bindObjectTypeFields(searchDefinition, binder);
    }

    @Override
    protected void bindListFieldOptionsOperations(QueryLanguageSearchDefinition searchDefinition,
            ListFieldOptionsOperationBinder binder) {
        // The cast is required: with the argument typed as QueryLanguageSearchDefinition, Java
        // would pick this same overload again and recurse until the stack overflows.
        bindListFieldOptionsOperations((SearchDefinition) searchDefinition, binder);
    }

    /**
     * Visits every field of the entity's schema. A field gets the generic allowed-values operation
     * when it has an ObjectID property, has options and is not one of the separately bound
     * templates. Otherwise, an SCM repository field gets the repository operation unless the
     * binder already holds a binding for it. Example: a custom drop-down with its ObjectID set and
     * options takes the first branch, while an SCM repository field is always excluded from that
     * branch by isBoundSeparately and falls to the second.
     */
    private void bindObjectTypeFields(Entity entity, ListFieldOptionsOperationBinder binder) {
        for (Field<?> field : entity.getSchema().getFields()) {
            if (!isBoundSeparately(field) && RallyListOptionsOperation.hasObjectId(field) && field.hasOptions()) {
                binder.bind(RallyListOptionsOperation.class, field);
            } else if (RallyFieldTemplates.SCM_REPOSITORY.equals(field.getFieldTemplate())
                    && !binder.hasOperationBinding(field)) {
                // Binds by template rather than by the field object, the same way the other
                // separately handled templates are bound.
                binder.bind(RallyListScmRepositoryOptionsOperation.class, RallyFieldTemplates.SCM_REPOSITORY);
            }
        }
    }

    /**
     * Shared by the schema-scope overload, the artifact overload and the search overload for
     * searches that are not recent.
     */
    private void bindOperationToProject(Schema schema, ListFieldOptionsOperationBinder binder) {
        Optional<Field<ValueWithLabel>> projectField = fieldResolver.getProjectField(schema);
        projectField.ifPresent(field -> binder.bind(RallyListProjectOptionsOperation.class, field));
    }

    private void bindOperationToProjectForSearchDefinition(SearchDefinition searchDefinition, Schema schema,
            ListFieldOptionsOperationBinder binder) {
        // If it's a 'recently seen' search, there's no project scope
        // necessary, so we fetch results regardless of project membership.
        if (searchDefinition.getSearchType().equals(RallySearchTypesOperation.RECENT)) {
            // Same optional project lookup as bindOperationToProject; nothing is bound if the
            // schema has no project field.
            Optional<Field<ValueWithLabel>> projectField = fieldResolver.getProjectField(schema);
            projectField.ifPresent(field -> binder.bind(RallyListProjectsWithAllProjectsOptionsOperation.class, field));
        } else {
            bindOperationToProject(schema, binder);
        }
    }

    /**
     * Lists the templates that have dedicated operations, so the generic ObjectID branch in
     * bindObjectTypeFields never binds them. A new dedicated template must be added here as well,
     * or the generic branch may also bind it.
     */
    private boolean isBoundSeparately(Field<?> field) {
        return RallyFieldTemplates.RELEASE.equals(field.getFieldTemplate())
                || RallyFieldTemplates.ITERATION.equals(field.getFieldTemplate())
                || RallyFieldTemplates.MILESTONES.equals(field.getFieldTemplate())
                || RallyFieldTemplates.TAGS.equals(field.getFieldTemplate())
                || RallyFieldTemplates.SCM_REPOSITORY.equals(field.getFieldTemplate())
                || RallyFieldTemplates.FLOW_STATE.equals(field.getFieldTemplate());
    }

}
