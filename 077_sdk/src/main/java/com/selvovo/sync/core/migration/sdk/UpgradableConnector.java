package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.sync.core.persistence.Scope;

import java.util.List;

import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * A connector that knows how to upgrade from some older version.
 */
public abstract class UpgradableConnector {
    /**
     * Each suffix starts with a space and is appended to the connector kind of the older
     * connector.
     */
    protected static final String SYNC_3_5_VERSION = " [pre Sync 3.5]";
    protected static final String SYNC_4_0_VERSION = " [pre Sync 4.0]";
    protected static final String SYNC_4_1_VERSION = " [pre Sync 4.1]";
    protected static final String SYNC_4_2_VERSION = " [pre Sync 4.2]";
    protected static final String SYNC_4_3_VERSION = " [pre Sync 4.3]";

    protected final RepositoryConnectorAdapter oldConnector;
    protected final RepositoryConnectorAdapter sdkConnector;

    /**
     * Both connectors are required; a null throws NullPointerException at construction.
     */
    protected UpgradableConnector(RepositoryConnectorAdapter oldConnector, RepositoryConnectorAdapter sdkConnector) {
        this.oldConnector = Preconditions.checkNotNull(oldConnector);
        this.sdkConnector = Preconditions.checkNotNull(sdkConnector);
    }

    /**
     * Returns the sync version associated with this upgradable connector. It appears as "[pre Sync <version>]" in the
     * connector kind.
     */
    public abstract String getSyncVersion();

    /**
     * Returns the operations required to upgrade a connector in the order required. Not all operations are needed for
     * all connectors.
     */
    public List<MigrateOperationType> getOperationalOrder() {
        // UpgradeConnectorOperation runs these steps in list order. The old repository is deleted
        // before the new one is created, and configuration migrates last. Subclasses may override
        // this to add or drop steps.
        return Lists.newArrayList(MigrateOperationType.MigrateDatabase, MigrateOperationType.MigrateMylynAuthentication,
                MigrateOperationType.MigrateMylynDeleteRepository, MigrateOperationType.MigrateMylynCreateRepository,
                MigrateOperationType.MigrateConfiguration);
    }

    /**
     * Return a new (legal) repository URL based on the old one, or absent() to indicate that the URL was not updated.
     * 
     * <p>
     * The base implementation returns absent()
     */
    public Optional<String> rewriteRepositoryUrl(String repositoryUrl) {
        return Optional.<String> absent();
    }

    /**
     * Returns a new item type key based on the old one.
     * 
     * @return new item type or absent to indicate there is no change
     */
    protected Optional<String> rewriteItemType(String itemType) {
        return Optional.<String> absent();
    }

    /**
     * Is this one either entirely, or at least 'partially' the same as anotherRepositoryUrl? "Partially" means that
     * although the two are not textually equal they are rewritten to the same URL
     * 
     * @return true iff they are equal or rewritten to the same URL
     */
    public boolean shouldMigrateRepositoryUrl(String repositoryUrlToMigrate, String anotherRepositoryUrl) {
        // If either URL is null or empty, the result is false, even when both are empty.
        if (Strings.isNullOrEmpty(anotherRepositoryUrl) || Strings.isNullOrEmpty(repositoryUrlToMigrate)) {
            return false;
        }

        // An exact textual match returns true without consulting the rewrite rules.
        if (repositoryUrlToMigrate.equals(anotherRepositoryUrl)) {
            return true;
        }

        Optional<String> rewriteToMigrate = rewriteRepositoryUrl(repositoryUrlToMigrate);
        Optional<String> rewriteAnother = rewriteRepositoryUrl(anotherRepositoryUrl);

        // Both URLs must be rewritten to match here. If only one is rewritten, the result is false
        // even if its rewrite equals the other URL. With the base rewriteRepositoryUrl only exact
        // equality matches.
        if (rewriteToMigrate.isPresent() && rewriteAnother.isPresent()) {
            if (rewriteToMigrate.get().equals(rewriteAnother.get())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true iff the repository URL of the old task URL should be migrated along with repositoryUrlToMigrate;
     * false indicates that this task should not be migrated
     * 
     * @return whether the task should be migrated
     */
    public boolean shouldMigrateTaskUrl(String repositoryUrlToMigrate, String taskUrl) {
        if (Strings.isNullOrEmpty(taskUrl) || Strings.isNullOrEmpty(repositoryUrlToMigrate)) {
            return false;
        }

        // The task URL is parsed with the old connector because it is still in the old connector's
        // format.
        String taskRepositoryUrl = oldConnector.getRepositoryUrlFromTaskUrl(taskUrl);
        return shouldMigrateRepositoryUrl(repositoryUrlToMigrate, taskRepositoryUrl);
    }

    /**
     * Given an old task URL and old task ID, return a new repository URL and new task ID.
     * 
     * @param oldTaskUrl
     *            old task URL
     * @param oldTaskId
     *            old task id
     * @return optional value with a new repo URL and an optional new taskId
     */
    public abstract Optional<TaskDataChange> rewriteTaskUrlAndId(String oldTaskUrl, String oldTaskId,
            Optional<Scope> oldScope, TaskRepository oldRepository,
            Optional<TaskRepository> newRepository);

    /**
     * Rewrites the old scope of the old connector into the scope used by the new connector. The base implementation
     * does nothing.
     * 
     * @param oldRepositoryUrl
     *            oldRepositoryUrl loaded from the db
     * @param scope
     *            scope loaded from the db
     * @param newRepo
     *            new repository
     */
    public void rewriteScope(String oldRepositoryUrl, Scope scope, TaskRepository newRepo) {
    }

    /**
     * Called before the new repository is created; add something to the repository as needed (normally new
     * configuration that is needed on the new connector that was not needed on the older one)
     * 
     * @param oldRepo
     *            old repository
     * @param newRepo
     *            new repository
     */
    public void prepareRepositoryForCreate(TaskRepository oldRepo, TaskRepository newRepo) {
    }

    /**
     * True if task ids need to be in the database. The base implementation returns false.
     */
    public boolean needsTaskIdsInDatabase() {
        return false;
    }

    /**
     * When rewriting the task URL, the new URL and/or new task ID.
     */
    public static final class TaskDataChange {
        /** New URL */
        Optional<String> newUrl = Optional.<String> absent();
        /** New taskId */
        Optional<String> newId = Optional.<String> absent();
    }

    /**
     * Get the task URL from the new repository
     */
    protected String getNewTaskUrl(String newRepoUrl, String newTaskId) {
        // Both parts must be non-null before the new connector builds the URL.
        Preconditions.checkNotNull(newRepoUrl);
        Preconditions.checkNotNull(newTaskId);
        return sdkConnector.getTaskUrl(newRepoUrl, newTaskId);
    }

    /**
     * Extracts the item type from a scope of the old connector
     * 
     * @param scope
     * @return itemType or null
     */
    protected String extractItemTypeFromOldConnectorScope(Scope scope) {
        return scope.getFieldValue(RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.getId());
    }

    /**
     * Extracts the project from a scope of the old connector
     * 
     * @param scope
     * @return project or null
     */
    protected String extractProjectFromOldConnectorScope(Scope scope) {
        return scope.getFieldValue(RepositoryConnectorAdapter.PROJECT_FIELD_ID.getId());
    }

    /**
     * Create an ArtifactService from the newConnector
     * 
     * @param repository
     *            used to get the artifact repository when making the service
     * @return artifact service
     */
    protected ArtifactService newConnectorArtifactService(TaskRepository repository) {
        // Only connectors backed by a BridgeRepositoryConnector can supply an ArtifactService;
        // others throw IllegalStateException.
        Preconditions.checkState(sdkConnector.getConnector() instanceof BridgeRepositoryConnector,
                "Not an SDK connector");
        BridgeRepositoryConnector bridgeRepositoryConnector = (BridgeRepositoryConnector) sdkConnector.getConnector();
        ArtifactRepository artifactRepository = bridgeRepositoryConnector.toArtifactRepository(repository);
        return bridgeRepositoryConnector.getArtifactConnector().getArtifactService(artifactRepository);
    }

}
