/*
 * Background job that generates one repository schema at startup by building a GenerateSchemaJob
 * for the schema's repository and waiting for it to finish. The repository, its connector's sync
 * adapter and the persistence manager come from injected services, which the constructor fills in.
 * The task list is derived from the given strategy metadata. The inner job's result becomes this
 * job's result.
 */
package com.selvovo.internal.sync.studio.ui.startup;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.schema.GenerateSchemaJob;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import java.util.Collection;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class GenerateSchemaStartupJob extends Job {
    private final RepositorySchemaId schemaId;
    private final Collection<TaskSyncStrategyMetadata> metadatas;

    @Inject
    private SyncAdapterManager syncAdapterManager;
    @Inject
    private Tasks tasks;
    @Inject
    private SchemaPersistenceManager schemaPersistenceManager;

    public GenerateSchemaStartupJob(String name, RepositorySchemaId schemaId,
            Collection<TaskSyncStrategyMetadata> metadatas) {
        super(name);
        // Both arguments are required; a null one makes checkNotNull throw NullPointerException
        // before the job exists.
        this.schemaId = Preconditions.checkNotNull(schemaId);
        this.metadatas = Preconditions.checkNotNull(metadatas);
        // Blocks until the synchronizer injector is available, then fills the @Inject fields that
        // run relies on.
        SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        try {
            TaskRepository taskRepository = tasks.getRepository(schemaId.getRepositoryUrl());
            SyncAdapter syncAdapter = syncAdapterManager.getSyncAdapter(tasks.getConnectorKind(schemaId
                    .getRepositoryUrl()));
            // Marked as a system job rather than a user job, so it runs without being shown to the
            // user as an interactive job.
            GenerateSchemaJob generateSchemaJob = new GenerateSchemaJob.Builder(syncAdapter, taskRepository, schemaId,
                    schemaPersistenceManager).setUserJob(false).setSystemJob(true)
                    .setTaskListFromMetadatas(tasks, metadatas).build();

            generateSchemaJob.schedule();
            // wait for the schema generation to finish while holding the job's monitor
            synchronized (generateSchemaJob) {
                generateSchemaJob.join();
            }
            return generateSchemaJob.getResult();
        } catch (InterruptedException e) {
            return Status.CANCEL_STATUS;
        }
    }
}
