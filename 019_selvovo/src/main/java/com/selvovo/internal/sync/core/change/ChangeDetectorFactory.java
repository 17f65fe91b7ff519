/*
 * Builds the query and task change detectors from their definitions. Each definition is first
 * resolved through Tasks to the live Mylyn query or task, and creation stops with an
 * IllegalStateException if that lookup returns null. The five shared collaborators are injected
 * once and handed to every detector. The dispatcher and context manager are supplied on each call,
 * so detectors built by different callers can feed different pipelines.
 */
package com.selvovo.internal.sync.core.change;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncCandidateDispatcher;
import com.selvovo.internal.sync.core.SyncContextManager;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.sync.core.change.QueryChangeDetectorDefinition;
import com.selvovo.sync.core.change.TaskChangeDetectorDefinition;

import javax.inject.Inject;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;

public class ChangeDetectorFactory {

    private final SynchronizerStats stats;
    private final Tasks tasks;
    private final RepositoryAccessManager repositoryAccessManager;
    private final SyncTaskJobFactory syncTaskJobFactory;
    private final SyncAdapterManager syncAdapterManager;

    /**
     * Each collaborator goes through checkNotNull, so a missing dependency fails with a
     * NullPointerException when the factory is constructed rather than later, when a detector is
     * created.
     */
    @Inject
    public ChangeDetectorFactory(SynchronizerStats stats, Tasks tasks,
            RepositoryAccessManager repositoryAccessManager, SyncTaskJobFactory syncTaskJobFactory,
            SyncAdapterManager syncAdapterManager) {
        this.stats = Preconditions.checkNotNull(stats);
        this.tasks = Preconditions.checkNotNull(tasks);
        this.repositoryAccessManager = Preconditions.checkNotNull(repositoryAccessManager);
        this.syncTaskJobFactory = Preconditions.checkNotNull(syncTaskJobFactory);
        this.syncAdapterManager = Preconditions.checkNotNull(syncAdapterManager);
    }

    public QueryChangeDetector createQueryChangeDetector(QueryChangeDetectorDefinition definition,
            SyncCandidateDispatcher dispatcher, SyncContextManager contextManager) {

        // The query is found by the triple of connector kind, repository URL and query name; all
        // three come from the definition unchanged.
        RepositoryQuery query = tasks.getQuery(definition.getConnectorKind(), definition.getRepositoryUrl(),
                definition.getQueryName());
        // A null lookup means the configured query is not present, and checkState throws
        // IllegalStateException, so no QueryChangeDetector is ever built without its query.
        Preconditions.checkState(query != null, String.format("Change Detector Query %s for repository %s no longer exists.",
                definition.getQueryName(), definition.getRepositoryUrl()));

        return new QueryChangeDetector(definition, query, stats, dispatcher, contextManager, tasks,
                repositoryAccessManager, syncTaskJobFactory);
    }

    public TaskChangeDetector createTaskChangeDetector(TaskChangeDetectorDefinition definition,
            SyncCandidateDispatcher dispatcher, SyncContextManager contextManager) {

        // The task id is derived from the task URL by the sync adapter registered for the
        // definition's connector kind; that id together with the repository URL then locates the
        // task.
        String taskId = syncAdapterManager.getSyncAdapter(definition.getConnectorKind())
                .getTaskIdFromTaskUrl(definition.getTaskUrl());
        ITask task = tasks.getTask(definition.getRepositoryUrl(), taskId);
        Preconditions.checkState(task != null, String.format("Change Detector Task %s no longer exists.", definition.getTaskUrl()));

        // Task detectors receive the sync adapter manager, while query detectors receive the
        // repository access manager and job factory instead.
        return new TaskChangeDetector(definition, task, stats, dispatcher, contextManager, tasks, syncAdapterManager);
    }

}
