/*
 * Background job that asks the synchronizer's schema persistence manager to invalidate each schema
 * in the given set, logging failures as warnings.
 */
package com.selvovo.internal.sync.studio.ui.startup;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class SchemaInvalidaterJob extends Job {
    private final Set<RepositorySchemaId> schemasToInvalidate;

    public SchemaInvalidaterJob(String name, Set<RepositorySchemaId> schemasToInvalidate) {
        super(name);
        // The set is kept as given, and it is read only when the job runs.
        this.schemasToInvalidate = schemasToInvalidate;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        Synchronizer synchronizer = SyncCore.getSynchronizer();
        // Without a synchronizer nothing is invalidated, yet the job still reports success.
        if (synchronizer != null) {
            try {
                SchemaPersistenceManager schemaManager = synchronizer.getSchemaPersistenceManager();
                for (RepositorySchemaId schema : schemasToInvalidate) {
                    schemaManager.invalidateSchema(schema);
                }
            } catch (SyncException e) {
                TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.sync.server.ui", e.getMessage(), e));
            }
        }
        return Status.OK_STATUS;
    }
}
