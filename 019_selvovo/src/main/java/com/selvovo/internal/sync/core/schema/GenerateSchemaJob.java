/*
 * Generates a repository schema from a set of tasks and persists it, running as a background job.
 * The Builder gathers the tasks from sync metadata or repository queries into a set, so each task
 * appears once, then creates the job. run() hands the tasks to the sync adapter, which fills the
 * shared warnings list. A non-null schema is saved through the persistence manager. After the job
 * finishes, callers read the schema, any caught exception, whether tasks were present, and the
 * warnings through the getters.
 */
package com.selvovo.internal.sync.core.schema;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncQuery;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Job to generate a new schema from a set of tasks and persist it
 */
public class GenerateSchemaJob extends SyncSchemaJob {

    private static final Logger logger = Logger
            .getLogger(GenerateSchemaJob.class);

    private final TaskRepository repository;

    private final SchemaPersistenceManager schemaPersistenceManager;

    private RepositorySchema newSchema;

    private Exception exception;
    private boolean taskFound = false;

    private final RepositorySchemaId schemaId;

    private final Collection<ITask> taskList;
    private final List<IStatus> warnings;
    private final SyncAdapter syncAdapter;

    /**
     * Every argument is required. The adapter and the repository must report the same connector
     * kind, or an IllegalArgumentException is thrown.
     */
    private GenerateSchemaJob(
            final SyncAdapter syncAdapter,
            final TaskRepository repository,
            final RepositorySchemaId schemaId,
            final SchemaPersistenceManager schemaPersistenceManager,
            final Collection<ITask> taskList) {
        super("Generating Schema");
        this.syncAdapter = Preconditions.checkNotNull(syncAdapter);
        this.repository = Preconditions.checkNotNull(repository);
        this.schemaPersistenceManager = Preconditions.checkNotNull(schemaPersistenceManager);
        this.taskList = Preconditions.checkNotNull(taskList);
        this.schemaId = Preconditions.checkNotNull(schemaId);
        
        String adapterKind = syncAdapter.getConnectorKind();
        String repositoryKind = repository.getConnectorKind();
        Preconditions.checkArgument(adapterKind.equals(repositoryKind));

        // Left empty here; the adapter appends to it during run().
        warnings = Lists.newLinkedList();

    }

    @Override
    public IStatus run(IProgressMonitor monitor) {
        try {
            this.delegatingMonitor.attach(monitor);
            // 101 work units in total: 1 is reported at once, and the remaining 100 go to the
            // adapter's sub-monitor.
            this.delegatingMonitor.beginTask(
                    Messages.GenerateSchemaJob_Generating_schema, 101);
            this.delegatingMonitor.worked(1);

            // Recorded before generation, so it stays valid even if the adapter throws.
            taskFound = !taskList.isEmpty();
            newSchema = syncAdapter.generateSchema(repository, schemaId, taskList, new SubProgressMonitor(this.delegatingMonitor, 100), warnings);

            // null would mean a cancellation request
            if (newSchema != null) {
                // If persisting throws, newSchema is already set, so getNewSchema() can return a
                // schema that was never saved.
                schemaPersistenceManager.persistSchema(newSchema);
                return Status.OK_STATUS;
            } else {
                return Status.CANCEL_STATUS;
            }
        } catch (final Exception e) {
            // Stored for every failure type, including the UnsupportedOperationException case that
            // still returns OK.
            exception = e;
            if (e instanceof SyncException) {
                logger.logStatus(((SyncException) e).getSyncStatus(), e);
                // Adapter failures are logged with the adapter's own status, and the job ends as
                // cancelled rather than as an error.
                return new Status(Status.CANCEL, "com.selvovo.sync.core",
                        e.getMessage(), e);

            } else if (e instanceof UnsupportedOperationException) {
                // indication that the adapter does not have the capability of generating a schema, simply ignore
                return Status.OK_STATUS;
            } else {
                logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
                return new Status(Status.CANCEL, "com.selvovo.sync.core",
                        e.getMessage(), e);
            }
        } finally {
            // Runs on every path, so the monitor is always closed.
            this.delegatingMonitor.done();
        }
    }

    public RepositorySchema getNewSchema() {
        return newSchema;

    }

    public Exception getException() {
        return exception;
    }
    
    public boolean isTaskPresent() {
        return taskFound;
    }

    /**
     * @return the warnings
     */
    public List<IStatus> getWarnings() {
        // Returns the live list, not a copy.
        return warnings;
    }

    protected void refresh() {
        // NoOp
    }

    public static final class Builder {

        private final TaskRepository taskRepository;

        private final RepositorySchemaId schemaId;

        private final SchemaPersistenceManager persistenceManager;
        private final SyncAdapter syncAdapter;
        private Optional<Collection<ITask>> taskList;

        /**
         * Defaults: not a user job, but a system job.
         */
        private boolean userJob = false;
        private boolean systemJob = true;

        public Builder(
                final SyncAdapter syncAdapter,
                final TaskRepository taskRepository,
                final RepositorySchemaId schemaId,
                final SchemaPersistenceManager persistenceManager) {
            this.syncAdapter = syncAdapter;
            this.taskRepository = taskRepository;
            this.schemaId = schemaId;
            this.persistenceManager = persistenceManager;
            this.taskList = Optional.absent();
        }

        /**
         * The tasks argument must not be null. Each named query is resolved by connector kind,
         * repository URL and query name, and all its child tasks are collected. Unknown queries
         * and source task URLs that resolve to no task are skipped. A set holds the results, so a
         * task reached twice is kept once.
         */
        public Builder setTaskListFromMetadatas(
                final Tasks tasks,
                final Collection<TaskSyncStrategyMetadata> metadatas) {

            Preconditions.checkNotNull(tasks);
            final Set<ITask> listBuilder = Sets.newHashSet();
            for (final TaskSyncStrategyMetadata metadata : metadatas) {
                if (metadata.getQueries() != null && !metadata.getQueries().isEmpty() ) {
	                for (final SyncQuery query : Preconditions.checkNotNull(metadata.getQueries())) {
	                    final RepositoryQuery repositoryQuery = tasks.getQuery(taskRepository
	                            .getConnectorKind(),
	                            taskRepository.getRepositoryUrl(), query.getName());
	                    if (repositoryQuery != null) {
	                        listBuilder.addAll(repositoryQuery.getChildren());
	                    }
	                }
                }
                if (metadata.getSourceTaskUrl().isPresent()) {
                    final ITask task = tasks.getTask(taskRepository.getUrl(),
                            syncAdapter.getTaskIdFromTaskUrl(metadata.getSourceTaskUrl().get()));
                    if (task != null){
                        listBuilder.add(task);
                    }
                }
            }
            return setTaskList(listBuilder);
        }

        public Builder setTaskListFromRepositoryQueries(
			Collection<RepositoryQuery> queries) {
            Preconditions.checkNotNull(queries);
            final Set<ITask> listBuilder = Sets.newHashSet();
            for (final RepositoryQuery query : Preconditions.checkNotNull(queries)) {
                listBuilder.addAll(query.getChildren());
            }
            return setTaskList(listBuilder);
        }

        private Builder setTaskList(
                final Collection<ITask> taskList) {
            // The task list can be chosen only once; a second setTaskList... call throws
            // IllegalStateException.
            Preconditions.checkState(!this.taskList.isPresent());
            this.taskList = Optional.of(taskList);
            return this;
        }

        public Builder setUserJob(final boolean userJob) {
            this.userJob = userJob;
            return this;
        }

        public Builder setSystemJob(final boolean systemJob) {
            this.systemJob = systemJob;
            return this;
        }

        public GenerateSchemaJob build() {
            // A task list must be set first, through one of the two setTaskList... methods.
            Preconditions.checkState(taskList.isPresent());
            GenerateSchemaJob generateSchemaJob = new GenerateSchemaJob(
                    syncAdapter, 
                    taskRepository, 
                    schemaId,
                    persistenceManager, taskList.get());
            generateSchemaJob.setUser(userJob);
            generateSchemaJob.setSystem(systemJob);
            return generateSchemaJob;
        }

    }
}
