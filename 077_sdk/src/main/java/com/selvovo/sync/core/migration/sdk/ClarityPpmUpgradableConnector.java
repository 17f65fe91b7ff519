/*
 * Migrates task references and query scopes from an older connector kind to a newer one. tryCreate
 * builds an instance only when the sync adapter manager has both connector kinds registered.
 * rewriteTaskUrlAndId turns an old task URL into a new encoded id and URL, and does so only when
 * the URL's repository matches the repository being migrated. rewriteScope replaces the old
 * item-type scope field with a fixed object field.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Scope;

import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class ClarityPpmUpgradableConnector extends UpgradableConnector {

    /**
     * The old id is two runs of digits joined by a dot, such as "12.345"; String.matches needs the
     * whole id to fit, so any other character rejects it.
     */
    private static final String OLD_TASK_ID_FORMAT = "\\d+\\.\\d+";
    static final String SCOPE_VALUE = "task";
    static final String NEW_SCOPE_ID = "$object";
    static final String OLD_SCOPE_ID = "itemType";

    private static final Logger logger = Logger.getLogger(ClarityPpmUpgradableConnector.class);

    private static String oldConnectorKind = "com.selvovo.ca.clarity.ppm";
    private static String newConnectorKind = "com.selvovo.connector.ca.ppm";

    protected ClarityPpmUpgradableConnector(RepositoryConnectorAdapter oldConnector,
            RepositoryConnectorAdapter sdkConnector) {
        super(oldConnector, sdkConnector);
    }

    @Override
    public Optional<TaskDataChange> rewriteTaskUrlAndId(String taskUrl, String existingTaskId,
            Optional<Scope> taskQueryScope, TaskRepository oldTaskRepository, Optional<TaskRepository> newTaskRepository) {
        // only tasks belonging to the repository being migrated are rewritten
        String thisRepoUrl = oldConnector.getRepositoryUrlFromTaskUrl(taskUrl);

        if (!oldTaskRepository.getUrl().equals(thisRepoUrl)) {
            logger.debug(String.format(
                    "Repository Url to migrate to: %s did not match the url in the task: %s",
                    oldTaskRepository.getUrl(), thisRepoUrl));

            return Optional.absent();
        }

        TaskDataChange c = new TaskDataChange();

        // The existingTaskId argument is overwritten here, so the id passed in by the caller plays
        // no part; the id always comes from the URL.
        existingTaskId = oldConnector.getTaskIdFromTaskUrl(taskUrl);
        if (existingTaskId == null || !existingTaskId.matches(OLD_TASK_ID_FORMAT)) {
            logger.debug(String.format("Can not determine taskId for [%s]. It needs to be in the task list.", taskUrl));
            return Optional.absent();
        }

        // task ids were encoded, so decode first and then just use the last part as our task id
        existingTaskId = CoreUtil.decode(existingTaskId);
        // The part after the dot becomes the new numeric id, so "12.345" gives "345".
        existingTaskId = existingTaskId.split("\\.")[1];

        // encode our new task id
        String newHandle = CoreUtil.encode(String.format("[\"%s\",%s]", SCOPE_VALUE, existingTaskId));
        // The handle is the array text ["task",345] after encoding. The same string serves as the
        // new id and is also placed in the new URL below.
        c.newId = Optional.of(newHandle);

        String newTaskUrl = getNewTaskUrl(oldTaskRepository.getUrl(), newHandle);
        c.newUrl = Optional.of(newTaskUrl);
        return Optional.of(c);
    }

    @Override
    public String getSyncVersion() {
        // This suffix is returned as the version label for the old connector.
        return " [pre Sync 4.1]";
    }

    public static Optional<UpgradableConnector> tryCreate(SyncAdapterManager syncAdapterManager) {
        // An instance is built only when both connector kinds have an adapter; if either is
        // missing, the result is absent. Each adapter is looked up again to get its connector
        // adapter.
        if (syncAdapterManager.getSyncAdapter(oldConnectorKind) != null
                && syncAdapterManager.getSyncAdapter(newConnectorKind) != null) {
            return Optional
                    .of((UpgradableConnector) new ClarityPpmUpgradableConnector(syncAdapterManager.getSyncAdapter(
                            oldConnectorKind).getConnectorAdapter(), syncAdapterManager.getSyncAdapter(
                            newConnectorKind).getConnectorAdapter()));
        }
        return Optional.absent();
    }

    @Override
    public void rewriteScope(String oldRepositoryUrl, Scope scope, TaskRepository newRepo) {

        // newRepo is checked only for null and is not passed on, so the rewrite itself does not
        // depend on the new repository.
        Preconditions.checkArgument(newRepo != null, "must provide a TaskRepository");

        rewriteScope(scope);
    }

    @VisibleForTesting
    void rewriteScope(Scope scope) {
        // After this step the scope has no itemType field and holds $object=task; this happens
        // whatever value itemType held before.
        scope.removeFieldByName(ClarityPpmUpgradableConnector.OLD_SCOPE_ID);
        scope.setField(ClarityPpmUpgradableConnector.NEW_SCOPE_ID, ClarityPpmUpgradableConnector.SCOPE_VALUE);
    }
}
