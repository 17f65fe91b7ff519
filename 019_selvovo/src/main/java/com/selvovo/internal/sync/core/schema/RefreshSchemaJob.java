/*
 * Refreshes generated schemas for one task repository as a background job: it gathers the sync
 * strategy metadata (all of them, or only the one for a requested scope), finds the queries and
 * tasks they name, and, unless the run is local, updates the repository configuration,
 * synchronizes the queries, collects the tasks again and synchronizes them before generating
 * schemas. Each remote step is a child job from the factory, scheduled and then joined on this
 * thread, with its own SubMonitor slice of progress. The run itself ends only in OK or CANCEL
 * status. Callers read errors, warnings and the scopes generated through the getters once the job
 * is done.
 */
package com.selvovo.internal.sync.core.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncQuery;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.sync.SynchronizeQueriesJob;
import org.eclipse.mylyn.internal.tasks.core.sync.SynchronizeTasksJob;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.mylyn.tasks.core.sync.TaskJob;
import org.eclipse.osgi.util.NLS;

/**
 * Job to retrieve data from a repository and generate a schema for it.
 */
public class RefreshSchemaJob extends SyncSchemaJob {
	private static final Logger logger = Logger.getLogger(RefreshSchemaJob.class);

	private final TaskRepository taskRepository;
	/**
	 * Progress weights: 50 ticks for the configuration update, 1 per task, 20 per query and 10 per
	 * metadata entry for schema generation.
	 */
	private static final int UPDATE_REPO_CONFIG_TICKS = 50;
	private static final int TASK_TICK = 1;
	private static final int QUERY_TICK = 20;
	private static final int GENERATE_SCHEMA_TICKS = 10;
	/**
	 * When true, run skips every remote step and generates schemas only from data already in the
	 * task list; setLocal can change it between runs.
	 */
	private boolean local;
	/**
	 * Collects configuration, query and task synchronization failures; as a HashSet, equal
	 * statuses are kept only once.
	 */
	private final Collection<IStatus> remoteErrors;
	/**
	 * Keyed by scope and only filled where no entry exists yet, so a second run of this instance
	 * reuses the job built earlier for a scope.
	 */
	private final Map<TaskSchemaScope, GenerateSchemaJob> generateSchemaJobs;
	private TaskSyncModel syncModel;
	private final SchemaPersistenceManager schemaPersistenceManager;
	/**
	 * Holds the scopes whose generation job finished with a result of OK severity.
	 */
	private final Collection<TaskSchemaScope> scopesGenerated = new HashSet<TaskSchemaScope>();
	private final Tasks tasks;
	/**
	 * When present, limits the run to the single metadata entry for this scope.
	 */
	private final Optional<TaskSchemaScope> onlyForScope;
	/**
	 * Warnings for tasks dropped by filterUnwantedTasks; getGenerateSchemaWarnings merges them
	 * into its result.
	 */
	private final Collection<IStatus> refreshWarnings = new LinkedList<IStatus>();
	private final SyncTaskJobFactory syncTaskJobFactory;
	private final SyncAdapterManager syncAdapterManager;

	public RefreshSchemaJob(TaskRepository taskRepository, boolean local, TaskSyncModel syncModel,
			SchemaPersistenceManager schemaPersistenceManager, Tasks tasks, Optional<TaskSchemaScope> onlyForScope,
			SyncTaskJobFactory syncTaskJobFactory, SyncAdapterManager syncAdapterManager) {
		super(NLS.bind(Messages.RefreshSchemaJob_refreshing_schema, taskRepository.getRepositoryLabel()));
		this.taskRepository = checkNotNull(taskRepository);
		this.syncModel = checkNotNull(syncModel);
		this.schemaPersistenceManager = checkNotNull(schemaPersistenceManager);
		this.tasks = checkNotNull(tasks);
		this.onlyForScope = checkNotNull(onlyForScope);
		this.syncTaskJobFactory = checkNotNull(syncTaskJobFactory);
		this.local = local;
		this.generateSchemaJobs = new HashMap<TaskSchemaScope, GenerateSchemaJob>();
		this.syncModel = syncModel;
		this.syncAdapterManager = syncAdapterManager;
		remoteErrors = new HashSet<IStatus>();
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		logger.debug("Refreshing schema...");
		// Routes the caller's monitor through the inherited delegating monitor so child jobs
		// report into it; the finally block detaches it again.
		delegatingMonitor.attach(monitor);
		try {
			SyncAdapter syncAdapter = syncAdapterManager.getSyncAdapter(taskRepository.getConnectorKind());

			Set<TaskSyncStrategyMetadata> metadatas = collectMetadatas();

			// With no mapping for the repository, nothing remote is attempted: a configuration
			// error is recorded and the run cancels.
			if (metadatas.isEmpty()) {
				remoteErrors.add(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
						Messages.RefreshSchemaJob_Need_At_Least_One_Mapping, taskRepository.getUrl())));
				return Status.CANCEL_STATUS;
			}

			Set<RepositoryQuery> queriesToUpdate = getQueriesFromMetadata(metadatas);
			Set<ITask> tasksToUpdate = getAllTasksFromMetadata(metadatas);
			if (tasksToUpdate.isEmpty() && queriesToUpdate.isEmpty()) {
				remoteErrors.add(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
						Messages.RefreshSchemaJob_Need_At_Least_One_Task, taskRepository.getUrl())));
				return Status.CANCEL_STATUS;
			}

			int syncTasksTicks = TASK_TICK * tasksToUpdate.size();
			int syncQueriesTicks = QUERY_TICK * queriesToUpdate.size();
			int generateSchemaTicks = GENERATE_SCHEMA_TICKS * metadatas.size();

			// The monitor is first sized for schema generation alone, which is all a local run
			// does.
			SubMonitor subMonitor = SubMonitor.convert(delegatingMonitor, NLS.bind(
					Messages.RefreshSchemaJob_refreshing_schema, taskRepository.getUrl()), generateSchemaTicks);

			if (!local) {
				// Remote runs resize the budget; for example 2 metadata, 3 queries and 40 tasks
				// give 50 + 40 + 60 + 20 = 170 ticks.
				subMonitor
						.setWorkRemaining(UPDATE_REPO_CONFIG_TICKS + syncTasksTicks + syncQueriesTicks + generateSchemaTicks);
				AbstractRepositoryConnector connector = tasks.getRepositoryConnector(taskRepository.getConnectorKind());
				try {
					SubMonitor updateConfigMonitor = subMonitor.newChild(UPDATE_REPO_CONFIG_TICKS);
					updateRepositoryConfiguration(connector, updateConfigMonitor);
				} catch (CoreException e) {
					// A failed configuration update stops the run before any query is
					// synchronized.
					remoteErrors.add(e.getStatus());
					return Status.CANCEL_STATUS;
				}

				try {
					SubMonitor syncQueriesMonitor = subMonitor.newChild(syncQueriesTicks);
					synchronizeQueries(connector, syncQueriesMonitor, queriesToUpdate);
				} catch (CoreException e) {
					IStatus error = e.getStatus();
					// The query step throws a MultiStatus, so it is flattened here to record each
					// failing query as a separate error.
					if (error.isMultiStatus()) {
						remoteErrors.addAll(Arrays.asList(error.getChildren()));
					} else {
						remoteErrors.add(error);
					}

					return Status.CANCEL_STATUS;
				}

				/**
				 * Query synchronization may have changed the query results, so collect the tasks again.
				 */
				tasksToUpdate = getAllTasksFromMetadata(metadatas);
				// Query sync can change which tasks a query returns, so the task tick budget is
				// recomputed; with 55 tasks now, 55 + 20 ticks remain.
				syncTasksTicks = TASK_TICK * tasksToUpdate.size();
				subMonitor.setWorkRemaining(syncTasksTicks + generateSchemaTicks);

				SubMonitor syncTasksMonitor = subMonitor.newChild(syncTasksTicks);
				// Task failures are only recorded and never thrown, apart from cancellation, so
				// schemas are still generated when some tasks failed.
				synchronizeTasks(connector, syncTasksMonitor, tasksToUpdate);
			}
			try {
				SubMonitor generateSchemasMonitor = subMonitor.newChild(generateSchemaTicks);
				generateSchemas(syncAdapter, metadatas, generateSchemasMonitor);
			} catch (SyncException e) {
				// The job keeps its exception, so the failure can still be read through
				// getGenerateSchemaErrors after this cancel.
				return Status.CANCEL_STATUS;
			}
		} catch (OperationCanceledException e) {
			// Cancellation raised by any step or child job ends the run here.
			return Status.CANCEL_STATUS;
		} finally {
			delegatingMonitor.done();
			delegatingMonitor.detach(monitor);
		}		
		return Status.OK_STATUS;
	}

	/**
	 * Resolves each query name against the task list for this connector kind and repository URL;
	 * names that cannot be found are logged and skipped, and the set merges queries named by
	 * several metadata entries.
	 */
	@VisibleForTesting
	Set<RepositoryQuery> getQueriesFromMetadata(Collection<TaskSyncStrategyMetadata> metadatas) {
		Set<RepositoryQuery> queriesToUpdate = Sets.newHashSet();
		for (TaskSyncStrategyMetadata metadata : metadatas) {
			for (SyncQuery syncQuery : metadata.getQueries()) {
				String repositoryUrl = taskRepository.getRepositoryUrl();
				String queryName = syncQuery.getName();
				RepositoryQuery query = tasks.getQuery(taskRepository.getConnectorKind(), repositoryUrl, queryName);
				if (query != null) {
					queriesToUpdate.add(query);
				} else {
					logger.debug(String.format("The query \"%s\" for the repository \"%s\" cannot be found.",
							queryName, repositoryUrl));
				}
			}
		}
		return queriesToUpdate;
	}

	/**
	 * Get all the tasks from the queries named in the metadata and the tasks directly mapped by the metadata{s}
	 * 
	 * @param metadatas
	 * @return the Tasks mapped
	 */
	private Set<ITask> getAllTasksFromMetadata(Collection<TaskSyncStrategyMetadata> metadatas) {
		Collection<RepositoryQuery> queriesToUpdate = getQueriesFromMetadata(metadatas);
		// The returned set is a mutable HashSet, which synchronizeTasks relies on when
		// filterUnwantedTasks removes entries from it.
		Set<ITask> tasksToUpdate = getTasksFromQueries(queriesToUpdate);
		tasksToUpdate.addAll(getTasksFromMetadatas(metadatas));
		return tasksToUpdate;
	}

	private Set<ITask> getTasksFromQueries(Collection<RepositoryQuery> queriesToUpdate) {
		Set<ITask> tasksToUpdate = Sets.newHashSet();
		for (RepositoryQuery query : queriesToUpdate) {
			// Children are read from the task list as they stand now; before query sync they may
			// be out of date, which is why run collects them again afterwards.
			tasksToUpdate.addAll(query.getChildren());
		}
		return tasksToUpdate;
	}

	/**
	 * Get tasks from metadata using getSourceTaskUrl. The sync adapter converts each task url into a task id.
	 * 
	 * @see TaskSyncStrategyMetadata#getSourceTaskUrl()
	 */
	private Set<ITask> getTasksFromMetadatas(Collection<TaskSyncStrategyMetadata> metadatas) {
		SyncAdapter syncAdapter = this.syncAdapterManager.getSyncAdapter(this.taskRepository.getConnectorKind());
		Set<ITask> tasksToUpdate = Sets.newHashSet();
		for (TaskSyncStrategyMetadata metadata : metadatas) {
			Optional<String> sourceTaskUrl = metadata.getSourceTaskUrl();
			if (sourceTaskUrl.isPresent()) {
				// The adapter turns the mapped URL into a task id; tasks not present in the task
				// list are skipped without notice.
				ITask task = this.tasks.getTask(taskRepository.getUrl(),
						syncAdapter.getTaskIdFromTaskUrl(sourceTaskUrl.get()));
				if (task != null) {
					tasksToUpdate.add(task);
				}
			}
		}
		return tasksToUpdate;
	}

	private Set<TaskSyncStrategyMetadata> collectMetadatas() {
		Set<TaskSyncStrategyMetadata> metadatas;
		// A scoped run whose metadata is missing returns an empty set, which run reports as a
		// missing mapping.
		if (onlyForScope.isPresent()) {
			TaskSyncStrategyMetadata metadata = syncModel.getTaskSyncStrategyMetadataForRepository(
					taskRepository.getUrl(), onlyForScope.get());
			if (metadata != null) {
				metadatas = ImmutableSet.of(metadata);
			} else {
				metadatas = Collections.emptySet();
			}
		} else {
			metadatas = syncModel.getTaskSyncStrategyMetadatasForRepository(this.taskRepository.getUrl());
		}
		return metadatas;
	}

	private void updateRepositoryConfiguration(AbstractRepositoryConnector connector,
			final IProgressMonitor updateConfigMonitor) throws CoreException {
		logger.debug("Updating repository configuration.");
		// The configuration update runs as a separate factory-built job that this thread waits on.
		TaskJob updateRepoJob = syncTaskJobFactory.createUpdateRepositoryConfigurationJob(connector, taskRepository);
		updateRepoJob.setUser(true);
		updateRepoJob.setSystem(true);

		// The child monitor is given a fixed 50 ticks, matching the slice reserved for it in run.
		updateConfigMonitor.beginTask(null, UPDATE_REPO_CONFIG_TICKS);
		updateConfigMonitor.subTask(Messages.RefreshSchemaJob_updating_repository_configuration);
		updateRepoJob.schedule();
		try {
			// join blocks until the child job ends; an interrupt cancels the child and becomes a
			// CoreException that run records.
			updateRepoJob.join();
		} catch (InterruptedException e) {
			updateRepoJob.cancel();
			throw new CoreException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					Messages.RefreshSchemaJob_Repository_Configuration_Update_Was_Interrupted));
		}

		logger.debug("Repository configuartion updated.");

		// Any non-null status left on the child job is thrown as a failure.
		if (updateRepoJob.getStatus() != null) {
			throw new CoreException(updateRepoJob.getStatus());
		}

		// Cancellation is checked after the status, so a job that both failed and was cancelled is
		// reported as an error.
		if (updateRepoJob.getState() == IStatus.CANCEL || delegatingMonitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}

	private void synchronizeTasks(AbstractRepositoryConnector connector, final IProgressMonitor syncTasksMonitor,
			Set<ITask> tasksToUpdate) {
		logger.debug(MessageFormat.format("Synchronizing {0} tasks...", tasksToUpdate.size()));
		// Filtering changes the caller's set before the job is built, so the count logged above is
		// taken before filtering.
		filterUnwantedTasks(tasksToUpdate);
		SynchronizeTasksJob syncTasksJob = (SynchronizeTasksJob) syncTaskJobFactory.createSynchronizeTasksJob(connector,
				taskRepository, tasksToUpdate);
		syncTasksJob.setUser(true);
		syncTasksJob.setSystem(true);

		// Attaching the slice lets the child job's progress count toward this job's monitor.
		syncTasksJob.getMonitor().attach(syncTasksMonitor);

		syncTasksJob.schedule();
		try {
			syncTasksJob.join();
		} catch (InterruptedException e) {
			syncTasksJob.cancel();
			remoteErrors.add(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					Messages.RefreshSchemaJob_Task_Synchronization_Was_Interrupted));
		}
		logger.debug("Tasks synchronizing.");
		Collection<IStatus> errorStatuses = syncTasksJob.getStatuses();
		// Every status from the task job goes into remoteErrors, which makes hasErrors true while
		// the run goes on.
		remoteErrors.addAll(errorStatuses);

		if (syncTasksJob.getState() == IStatus.CANCEL || delegatingMonitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}

	/** remove tasks whose status is not OK **/
	private void filterUnwantedTasks(Collection<ITask> tasks) {
		Iterator<ITask> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			ITask task = iterator.next();
			// Tasks are cast to AbstractTask to read their last status; a null status counts as
			// fine and the task is kept.
			IStatus taskStatus = ((AbstractTask) task).getStatus();
			if (taskStatus != null && !taskStatus.isOK()) {
				// Removing through the iterator avoids a concurrent modification error while
				// looping over the same set.
				iterator.remove();
				refreshWarnings.add(new Status(Status.WARNING, "com.selvovo.sync.core", NLS.bind(
						Messages.RefreshSchemaJob_errored_task, task.getTaskKey(), task.getRepositoryUrl())));
			}
		}
	}

	private void synchronizeQueries(AbstractRepositoryConnector connector, final IProgressMonitor syncQueriesMonitor,
			Set<RepositoryQuery> queriesToUpdate) throws CoreException {
		logger.debug(MessageFormat.format("Running {0} queries...", queriesToUpdate.size()));
		// The factory returns a wrapper: the wrapper is scheduled, joined and checked for
		// cancellation, while monitor and statuses come from the wrapped job.
		SyncTaskJobFactory.WrapperJob<SynchronizationJob> syncQueriesWrapperJob = syncTaskJobFactory.createSynchronizeQueriesJob(
				connector, taskRepository, queriesToUpdate);
		syncQueriesWrapperJob.setSystem(true);
		SynchronizeQueriesJob syncQueriesJob = (SynchronizeQueriesJob) syncQueriesWrapperJob.getWrappedJob();
		syncQueriesJob.setSystem(true);
		syncQueriesJob.setUser(true);

		syncQueriesJob.getMonitor().attach(syncQueriesMonitor);

		syncQueriesWrapperJob.schedule();
		try {
			syncQueriesWrapperJob.join();
		} catch (InterruptedException e) {
			syncQueriesWrapperJob.cancel();
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.core",
					Messages.RefreshSchemaJob_Query_Synchronization_Was_Interrupted, e));
		}
		logger.debug("Queries ran.");
		Collection<IStatus> errorStatuses = syncQueriesJob.getStatuses();
		// A single status from the wrapped job fails the whole step; run flattens this MultiStatus
		// back into its children.
		if (errorStatuses.size() != 0) {
			MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", IStatus.ERROR,
					errorStatuses.toArray(new IStatus[errorStatuses.size()]),
					Messages.RefreshSchemaJob_query_synchronization_failed, null);
			throw new CoreException(multiStatus);
		}

		if (syncQueriesWrapperJob.getState() == IStatus.CANCEL || delegatingMonitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}

	private void generateSchemas(SyncAdapter syncAdapter, Collection<TaskSyncStrategyMetadata> metadatas,
			final IProgressMonitor generateSchemasMonitor) throws SyncException {
		logger.debug("Generating schemas...");
		for (TaskSyncStrategyMetadata metadata : metadatas) {
			RepositorySchemaId schemaId = new RepositorySchemaId(metadata.getUrl(), metadata.getScope());
			// One job per scope: when two metadata entries share a scope, only the first builds a
			// job, and every job gets the full metadata collection for its task list.
			if (generateSchemaJobs.get(schemaId.getScope()) == null) {
				GenerateSchemaJob generateSchemaJob = new GenerateSchemaJob.Builder(syncAdapter, taskRepository,
						schemaId, schemaPersistenceManager).setTaskListFromMetadatas(tasks, metadatas).setUserJob(false)
						.setSystemJob(true).build();
				generateSchemaJobs.put(schemaId.getScope(), generateSchemaJob);
			}
		}

		// Ticks follow the number of jobs in the map, which can include jobs kept from an earlier
		// run.
		generateSchemasMonitor.beginTask(null, GENERATE_SCHEMA_TICKS * generateSchemaJobs.size());
		generateSchemasMonitor.subTask(Messages.RefreshSchemaJob_generating_schemas);
		// All jobs are scheduled before any is joined so they can run at the same time.
		for (GenerateSchemaJob job : generateSchemaJobs.values()) {
			job.schedule();
		}

		for (Map.Entry<TaskSchemaScope, GenerateSchemaJob> entry : generateSchemaJobs.entrySet()) {
			TaskSchemaScope scope = entry.getKey();
			GenerateSchemaJob job = entry.getValue();
			try {
				job.join();
			} catch (InterruptedException e) {
				// An interrupted join cancels only that job; the loop goes on with the rest.
				job.cancel();
			}
			logger.debug("Schema's generated.");
			// If the job failed with a SyncException, rethrow it
			Exception e = job.getException();
			// The first SyncException in map order ends the loop, so later jobs are not joined or
			// counted, although they were already scheduled.
			if (e != null && e instanceof SyncException) {
				throw (SyncException) e;
			}

			generateSchemasMonitor.worked(GENERATE_SCHEMA_TICKS); // TODO use the monitor to get the sub tasks status of
																	// the schema generation
			if (job.getResult().getSeverity() == IStatus.OK) {
				scopesGenerated.add(scope);
			}
		}
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public Collection<IStatus> getRemoteErrors() {
		// Returns a read-only view of the live set, so it reflects later runs of this job.
		return Collections.unmodifiableCollection(remoteErrors);
	}

	/**
	 * Adds one internal error per generation job that holds an exception, whatever its scope.
	 */
	public Collection<IStatus> getGenerateSchemaErrors() {
		Collection<IStatus> errors = new HashSet<IStatus>();
		for (GenerateSchemaJob job : generateSchemaJobs.values()) {
			Exception exception = job.getException();
			if (exception != null) {
				errors.add(new SyncStatus(SyncStatusCode.ERR_INTERNAL, exception,
						Messages.RefreshSchemaJob_Failed_To_Generate_Schema));
			}
		}
		return errors;
	}

	public Collection<IStatus> getGenerateSchemaWarnings() {
		Collection<IStatus> warnings = new HashSet<IStatus>();
		// Merges the task-filter warnings with each generation job's warnings, skipping jobs whose
		// list is null.
		warnings.addAll(refreshWarnings);
		for (GenerateSchemaJob job : generateSchemaJobs.values()) {
			List<IStatus> statuses = job.getWarnings();
			if (statuses != null) {
				warnings.addAll(statuses);
			}
		}
		return warnings;
	}

	public Map<TaskSchemaScope, IStatus> getGenerateSchemaErrorsByScopes() {
		HashMap<TaskSchemaScope, IStatus> generateSchemaErrorsByProject = new HashMap<TaskSchemaScope, IStatus>();
		for (Map.Entry<TaskSchemaScope, GenerateSchemaJob> entry : generateSchemaJobs.entrySet()) {
			Exception exception = entry.getValue().getException();
			if (exception != null) {
				// Same errors as getGenerateSchemaErrors, but keyed by the scope of the failing
				// job.
				generateSchemaErrorsByProject.put(entry.getKey(),
						new SyncStatus(SyncStatusCode.ERR_INTERNAL, exception,
								Messages.RefreshSchemaJob_Failed_To_Generate_Schema));
			}
		}

		return generateSchemaErrorsByProject;
	}

	public boolean hasErrors() {
		// True when any remote error is recorded or any generation job holds an exception;
		// warnings never count.
		if (remoteErrors.isEmpty() && getGenerateSchemaErrorsByScopes().isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public Collection<TaskSchemaScope> getScopesGenerated() {
		// Read-only view of the live set that generateSchemas fills.
		return Collections.unmodifiableCollection(scopesGenerated);
	}

	public void setTaskSyncModel(TaskSyncModel syncModel) {
		// Replaces the model that the next run's collectMetadatas reads; unlike the constructor,
		// it does no null check.
		this.syncModel = syncModel;
	}
}
