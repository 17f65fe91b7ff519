/*
 * Migrates tasks and query scopes from an older connector to a newer one. rewriteTaskUrlAndId
 * keeps each task id and rebuilds only the URL, working out a missing id from the URL.
 * rewriteScope copies the project from the old scope and then turns the old item-type label into
 * the new connector's type id. It does this by first setting the project on an artifact schema
 * scope and then listing the type options. needsTaskIdsInDatabase always reports true.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Scope;

import java.util.List;

import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Jira migration.
 * 
 * If task ids are omitted, they must be in the task list.
 * 
 */
class JiraUpgradableConnector extends UpgradableConnector {
    private static final Logger logger = Logger.getLogger(JiraUpgradableConnector.class);

    /**
     * These identities serve both as artifact schema field identities and as keys in the query
     * scope.
     */
    private static final String TYPE = "type";
    private static final String PROJECT = "project";

    static String oldConnectorKind = "jira";
    static String newConnectorKind = "com.selvovo.connector.atlassian.jira";

    static Optional<UpgradableConnector> tryCreate(SyncAdapterManager syncAdapterManager) {
        // An instance is built only when both connector kinds have an adapter registered;
        // otherwise the result is absent.
        if (syncAdapterManager.getSyncAdapter(oldConnectorKind) != null
                && syncAdapterManager.getSyncAdapter(newConnectorKind) != null) {
            return Optional
                    .of((UpgradableConnector) new JiraUpgradableConnector(syncAdapterManager.getSyncAdapter(
                            oldConnectorKind).getConnectorAdapter(), syncAdapterManager.getSyncAdapter(newConnectorKind)
                            .getConnectorAdapter()));
        }
        return Optional.absent();
    }

    @VisibleForTesting
    JiraUpgradableConnector(RepositoryConnectorAdapter oldConnector, RepositoryConnectorAdapter newConnector) {
        super(oldConnector, newConnector);
    }

    @Override
    public Optional<TaskDataChange> rewriteTaskUrlAndId(String taskUrl, String existingTaskId,
            Optional<Scope> taskQueryScope, TaskRepository oldTaskRepository, Optional<TaskRepository> newTaskRepository) {
        // only tasks belonging to the repository being migrated are rewritten
        String thisRepoUrl = oldConnector.getRepositoryUrlFromTaskUrl(taskUrl);

        // Tasks whose repository URL differs from the repository being migrated give an absent
        // result and are left unchanged.
        if (oldTaskRepository.getUrl().equals(thisRepoUrl)) {
            TaskDataChange c = new TaskDataChange();

            // newId is set only when the id had to be worked out from the URL. An id passed in is
            // used just to build the URL.
            if (existingTaskId == null) {
                // the id is missing, so deduce it from the url
                existingTaskId = oldConnector.getTaskIdFromTaskUrl(taskUrl);
                if (existingTaskId == null) {
                    logger.debug(String.format("Can not determine taskId for [%s]. It needs to be in the task list.",
                            taskUrl));
                    return Optional.absent();
                }
                c.newId = Optional.of(existingTaskId);
            }
            // The id is kept unchanged, and only the URL is rebuilt from the old repository URL.
            c.newUrl = Optional.of(getNewTaskUrl(oldTaskRepository.getUrl(), existingTaskId));
            return Optional.of(c);
        }
        return Optional.absent();
    }

    @Override
    public void rewriteScope(String oldRepositoryUrl, Scope scope, TaskRepository newRepo) {
        String project = extractProjectFromOldConnectorScope(scope);
        // When the old scope has no project, the scope is left untouched, including its item-type
        // field.
        if (project != null) {
            ArtifactService artifactService = newConnectorArtifactService(newRepo);

            // The old project value is written as it stands. convertTypeLabelToValue then looks it
            // up by option id, not by label.
            scope.setField(PROJECT, project);

            String itemType = extractItemTypeFromOldConnectorScope(scope);
            // When there is no item type, the item-type field is not removed.
            if (itemType != null) {
                scope.setField(TYPE, convertTypeLabelToValue(artifactService, project, itemType));
                // remove item_type from scope
                scope.removeFieldByName(RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.getId());
            }

        }

    }

    /**
     * Convert a type label into its value. This is done after setting the project attribute so that we use the right
     * type value in the event that multiple projects have the same label.
     */
    @VisibleForTesting
    String convertTypeLabelToValue(ArtifactService artifactService, String project, String itemType) {
        ArtifactSchemaScope schemaScope = artifactService.getArtifactSchemaScope();
        // subtypeField holds the TYPE field here; its dependencies and options drive the lookup
        // below.
        Field<String> subtypeField = (Field<String>) schemaScope.getSchema().getFieldByIdentity(TYPE);
        // set the project via the schema scope before listing the type options
        List<Field<?>> dependencies = subtypeField.dependencies();
        for (Field<?> f : dependencies) {
            @SuppressWarnings("unchecked")
            Field<ValueWithLabel> field = (Field<ValueWithLabel>) f;
            Options options = artifactService.listOptions(schemaScope, field);
            if (field.getIdentity().equals(PROJECT)) {
                // Only the project dependency is set, and it is matched by id. Other dependencies
                // are listed but not used.
                schemaScope.setAttribute(field, findOptionMatchingId(options, project));
            }
        }

        // The type options are listed after the project is set, and the id of the option whose
        // label matches is returned; a label such as "Bug" gives that option's id.
        return findOptionMatchingLabel(artifactService.listOptions(schemaScope, subtypeField), itemType).getId();
    }

    private ValueWithLabel findOptionMatchingId(Options options, String id) {
        for (ValueWithLabel valueWithLabel : options) {
            // The first option with an equal id is returned; if there is none, the method throws
            // and the scope rewrite stops.
            if (valueWithLabel.getId().equals(id)) {
                return valueWithLabel;
            }
        }
        throw new IllegalArgumentException(String.format("No type option labeled `%s` has been found", id));
    }

    private ValueWithLabel findOptionMatchingLabel(Options options, String label) {
        for (ValueWithLabel valueWithLabel : options) {
            // Labels must match exactly, with case counted.
            if (valueWithLabel.getLabel().equals(label)) {
                return valueWithLabel;
            }
        }
        throw new IllegalArgumentException(String.format("No type option labeled `%s` has been found", label));
    }

    @Override
    public boolean needsTaskIdsInDatabase() {
        // This tells the migration that this connector needs task ids stored in the database.
        return true;
    }

    @Override
    public String getSyncVersion() {
        return " [pre Sync 3.5]";
    }
}
