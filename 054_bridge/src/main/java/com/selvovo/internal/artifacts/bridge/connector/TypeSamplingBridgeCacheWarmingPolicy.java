package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ArtifactValidationException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.bridge.BridgeTasksCore;
import com.selvovo.internal.artifacts.bridge.mapping.ArtifactSchemaScopeProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Warm caches by processing a sample task per "type" in a selected query. Type is defined as a string
 * "Task.getTaskKind()". If a selected query has any tasks with a {@code taskKind} of null or empty string, one task
 * with this designation will be processed to avoid processing all tasks in the query. This behavior is intended to
 * accommodate the case where a query contains un-typeable tasks, like may be in the case of Bugzilla.
 * 
 * @see ITask#getTaskKind()
 */
public class TypeSamplingBridgeCacheWarmingPolicy extends AbstractBridgeCacheWarmingPolicy {

    BridgeRepositoryConnector connector;

    public TypeSamplingBridgeCacheWarmingPolicy(BridgeRepositoryConnector connector) {
        this.connector = connector;
    }

    @Override
    public void warm(TaskRepository repository, ArtifactRepository artifactRepository, IProgressMonitor monitor) {
        // Without an initialized core there is no task list to sample, so nothing is warmed.
        if (!BridgeTasksCore.isInitialized()) {
            return;
        }
        Collection<RepositoryQuery> queries = new ArrayList<RepositoryQuery>();
        // A query belongs to this repository only if both its URL and its connector kind match.
        for (RepositoryQuery candidate : BridgeTasksCore.getTaskList().getQueries()) {
            if (candidate.getRepositoryUrl().equals(repository.getUrl())
                    && candidate.getConnectorKind().equals(repository.getConnectorKind())) {
                queries.add(candidate);
            }
        }

        // The linked set drops tasks that appear in more than one query and keeps query order.
        Set<ITask> tasksToWarm = Sets.newLinkedHashSet();
        for (RepositoryQuery query : queries) {
            tasksToWarm.addAll(selectTasks(query));
        }

        // Three units per task, matching the three updateProgress calls in warmCacheForTask.
        monitor.beginTask(MessageFormat.format("Caching options for repository: {0}", repository.getRepositoryLabel()),
                3 * tasksToWarm.size());
        for (ITask task : tasksToWarm) {
            try {
                warmCacheForTask(repository, artifactRepository, task, monitor);
            } catch (ArtifactNotFoundException | ArtifactValidationException e) {
                // if an artifact is invalid, this operation should try to continue processing the remaining artifacts
                StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.artifacts.bridge", e.getMessage(), e));
            } catch (ConnectorException e) {
                // Only a ConnectorException caused by an IllegalStateException is logged and
                // skipped. Any other one aborts the remaining tasks. Cancellation is not caught,
                // so it ends the loop.
                if (e.getCause() instanceof IllegalStateException) {
                    StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.artifacts.bridge", e.getMessage(), e));
                    continue;
                }
                throw e;
            }
        }
    }

    private Collection<ITask> selectTasks(RepositoryQuery query) {
        Map<String, ITask> taskForKind = Maps.newLinkedHashMap();
        for (ITask task : query.getChildren()) {
            String taskKind = task.getTaskKind();
            // The first task seen per kind is kept. A null kind and an empty kind are separate
            // keys, so each yields one sample.
            if (taskForKind.get(taskKind) == null) {
                taskForKind.put(taskKind, task);
            }
        }
        return taskForKind.values();
    }

    protected void warmCacheForTask(TaskRepository repository, ArtifactRepository artifactRepository, ITask sampleTask,
            IProgressMonitor monitor) {
        // Create a handle for the given task
        ArtifactHandle handle = connector
                .computeArtifactHandle(repository, artifactRepository, sampleTask.getTaskId());
        ArtifactService artifactService = connector.getArtifactService(artifactRepository);

        // Retrieve the artifact for this handle, then warm the list options caches for its fields.
        Artifact artifact = artifactService.retrieveArtifact(handle);
        updateProgress(monitor);

        connector.getListOptionsCacheWarmer().warmCache(artifactService, artifact.createWorkingCopy(), monitor);
        updateProgress(monitor);

        // Create a working copy of an empty artifact to display an "Add task" dialog
        ArtifactWorkingCopy emptyWorkingCopy = artifactService.newArtifactWorkingCopy(ArtifactSchemaScopeProvider
                .getScope(artifactService, artifact));
        connector.getListOptionsCacheWarmer().warmCache(artifactService, emptyWorkingCopy, monitor);
        updateProgress(monitor);
    }

    private void updateProgress(IProgressMonitor monitor) {
        monitor.worked(1);
        // Checked after each step and thrown rather than returned, so cancelling also stops warm's
        // loop.
        if (monitor.isCanceled()) {
            throw new OperationCanceledException();
        }
    }

}
