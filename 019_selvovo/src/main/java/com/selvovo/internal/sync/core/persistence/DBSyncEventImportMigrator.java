/*
 * Converts legacy aggregated sync metrics into individual sync events, then deletes the converted
 * metric rows. doMigrate loads the sync model into a field and runs three steps in order: done
 * metrics, conflict metrics, then creation events, advancing the progress monitor by one unit
 * after each step. It then deletes the INCOMING metrics. The done and conflict steps page through
 * metrics of one kind and expand each metric's value into that many events, each tied to a task
 * mapping through the model. Creation events are built from the earliest done log of each task
 * mapping state. The persistence manager's migration-in-progress flag is set for the whole run and
 * cleared in a finally block.
 */
package com.selvovo.internal.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncLogInfo;
import com.selvovo.internal.sync.core.persistence.event.DBSyncEventsPersistenceStore;
import com.selvovo.internal.sync.core.persistence.event.SyncEvent;
import com.selvovo.internal.sync.core.persistence.model.SyncMetric;
import com.selvovo.internal.sync.core.persistence.model.TaskMappingState;
import com.selvovo.internal.sync.core.service.event.SyncEventType;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Service logic for migrating old data into the new {@link DBSyncEventsPersistenceStore}
 */
@TransactionAdvice.Transactional
class DBSyncEventImportMigrator extends AbstractJpaService implements PersistenceStoreMigrator {
    private static final Logger logger = Logger.getLogger(DBSyncEventImportMigrator.class);

    private final PersistenceManager persistenceManager;
    private final DBSyncMetricsPersistenceStore syncMetricsPersistenceStore;
    private final DBSyncEventsPersistenceStore syncEventsPersistenceStore;
    private final DBSyncContextPersistenceStore syncContextPersistenceStore;
    private final DBSynchronizationLogStore syncLogStore;
    private final IModelPersistenceService modelPersistenceService;
    /**
     * Assigned only by doMigrate and read by repositoryIdToTaskMappingId, so the conversion
     * helpers must not run before doMigrate has loaded it.
     */
    private SyncModel model;

    /**
     * Serves both as the page limit and as the step by which the paging offset grows.
     */
    private final int pageSize = 100;

    DBSyncEventImportMigrator(PersistenceManager persistenceManager, DatabaseManager databaseManager,
            DBSyncMetricsPersistenceStore syncMetricsPersistenceStore,
            DBSyncEventsPersistenceStore syncEventsPersistenceStore,
            DBSyncContextPersistenceStore syncContextPersistenceStore, DBSynchronizationLogStore syncLogStore,
            IModelPersistenceService modelPersistenceService) {
        super(databaseManager);
        this.persistenceManager = persistenceManager;
        this.syncMetricsPersistenceStore = syncMetricsPersistenceStore;
        this.syncEventsPersistenceStore = syncEventsPersistenceStore;
        this.syncContextPersistenceStore = syncContextPersistenceStore;
        this.syncLogStore = syncLogStore;
        this.modelPersistenceService = modelPersistenceService;
    }

    /*
     * (non-Javadoc)
     * @see com.selvovo.internal.sync.core.persistence.PersistenceStoreMigrator#needsMigrate()
     */
    @Override
    public boolean needsMigrate() throws SyncException {
        // if we have any metrics to migrate in the old store, migrate away
        if (syncMetricsPersistenceStore.getSize() > 0) {
            // getSize counts metric rows of every kind, so a leftover INCOMING row alone also
            // triggers a migration.
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.selvovo.internal.sync.core.persistence.PersistenceStoreMigrator#doMigrate(org.eclipse.core.runtime
     * .IProgressMonitor)
     */
    @Override
    public void doMigrate(IProgressMonitor monitor) throws SyncException {
        // The flag is raised before any step runs, and the finally block lowers it even if a step
        // throws.
        persistenceManager.setMigrationInProgress(true);
        try {
            // Loaded first because the done and conflict steps resolve task mapping ids against
            // this model.
            model = modelPersistenceService.getModel();
            logger.debug("Starting to migrate old data into SyncEventStore. This could take a while.");

            // The three units match the three conversion steps; the final INCOMING deletion
            // advances no progress.
            monitor.beginTask("Migrating to new event format", 3);
            // Migrate the 'done' and 'conflicted' metrics
            migrateDoneMetrics();
            monitor.worked(1);
            migrateConflictedMetrics();
            monitor.worked(1);
            // Migrate the creation timestamps
            migrateCreations();
            monitor.worked(1);

            // Deletes the 'incoming' metrics (we don't care)
            syncMetricsPersistenceStore.deleteAll(MetricKind.INCOMING);

            logger.debug("Migration complete.");
        } finally {
            // Runs on both normal and exceptional exit, so the monitor is always finished and the
            // flag reset.
            monitor.done();
            persistenceManager.setMigrationInProgress(false);
        }
    }

    private void migrateConflictedMetrics() throws SyncException {
        // Example with 250 CONFLICT rows: pages at offsets 0, 100 and 200 return 100, 100 and 50
        // rows, and the query at offset 300 returns nothing, which ends the loop.
        int offset = 0;
        int numCreated = 0;
        List<SyncMetric> conflictMetrics;
        do {
            conflictMetrics = syncMetricsPersistenceStore
                    .getEntitiesFromDB(MetricKind.CONFLICT, offset, pageSize);
            for (SyncMetric conflict : conflictMetrics) {
                // A metric's value is a count of occurrences. A value of 3 yields three identical
                // SYNC_CONFLICTED events sharing the metric's start time, and a value of 0 yields
                // none.
                for (int i = 0; i < conflict.getValue(); i++) {
                    SyncEvent conflictEvent = new SyncEvent();
                    conflictEvent.setEventType(SyncEventType.SYNC_CONFLICTED);
                    // Null when no repository in the model carries the metric's source id.
                    conflictEvent.setTaskMappingId(repositoryIdToTaskMappingId(conflict.getMetricId().getSourceId()));
                    conflictEvent.setTime(conflict.getStartTime());
                    syncEventsPersistenceStore.storeEvent(conflictEvent);
                    numCreated++;
                }
            }
            offset += pageSize;
            // Runs after every page, including the final empty one.
            this.commitTrxAndRestart();
            // numCreated accumulates across pages, so each log line reports the running total.
            logger.debug(String.format("Migrated [%s] conflict events", numCreated));
        } while (!conflictMetrics.isEmpty());

        // Deletion waits until paging is finished, because removing rows earlier would shift the
        // offsets used to fetch later pages.
        syncMetricsPersistenceStore.deleteAll(MetricKind.CONFLICT);
    }

    /**
     * Mirrors migrateConflictedMetrics for DONE metrics, producing SYNC_COMPLETED events with the
     * same paging, commit and delete order.
     */
    private void migrateDoneMetrics() throws SyncException {
        int offset = 0;
        int numCreated = 0;
        List<SyncMetric> doneMetrics;
        do {
            doneMetrics = syncMetricsPersistenceStore
                    .getEntitiesFromDB(MetricKind.DONE, offset, pageSize);
            for (SyncMetric done : doneMetrics) {
                for (int i = 0; i < done.getValue(); i++) {
                    SyncEvent doneEvent = new SyncEvent();
                    doneEvent.setEventType(SyncEventType.SYNC_COMPLETED);
                    doneEvent.setTaskMappingId(repositoryIdToTaskMappingId(done.getMetricId().getSourceId()));
                    doneEvent.setTime(done.getStartTime());
                    syncEventsPersistenceStore.storeEvent(doneEvent);
                    numCreated++;
                }
            }
            offset += pageSize;
            this.commitTrxAndRestart();
            logger.debug(String.format("Migrated [%s] completed events", numCreated));
        } while (!doneMetrics.isEmpty());

        syncMetricsPersistenceStore.deleteAll(MetricKind.DONE);
    }

    /**
     * Returns the id of the first task mapping that contains a repository with the given id, or null if there is
     * none.
     */
    private String repositoryIdToTaskMappingId(String sourceId) {
        for (TaskMapping mapping : model.getTaskMapping()) {
            for (Repository repository : mapping.getRepository()) {
                // The repository id is the receiver, so a null sourceId matches nothing and the
                // method returns null.
                if (repository.getId().equals(sourceId)) {
                    return mapping.getId();
                }
            }
        }
        return null;
    }

    private void migrateCreations() throws SyncException {
        // apply returns true when it stores a SYNC_CREATED event and false when the source has no
        // done log.
        Transformer<TaskMappingState> transformer = new Transformer<TaskMappingState>() {
            @Override
            public boolean apply(TaskMappingState service, EntityManager em) {
                // grab the 'start' time which should also be the creation time
                SyncLogInfo earliest = syncLogStore.getFirstDoneLog(service.getSourceUrl());
                if (earliest != null) {
                    SyncEvent createdEvent = new SyncEvent();
                    createdEvent.setEventType(SyncEventType.SYNC_CREATED);
                    createdEvent.setTaskMappingId(service.getTaskMappingId());
                    // The creation time is taken as the timestamp of the source's earliest done
                    // log.
                    createdEvent.setTime(earliest.getTimestamp());
                    try {
                        syncEventsPersistenceStore.storeEvent(createdEvent);
                    } catch (SyncException e) {
                        // apply declares no checked exceptions, so the store's SyncException is
                        // wrapped in an unchecked one to leave the callback.
                        throw new RuntimeException(e);
                    }
                } else {
                    logger.trace(String.format("Missing log for creation of [%s]", service.getSourceUrl()));
                    // A mapping whose source has no done log gets no creation event and is only
                    // traced.
                    return false;
                }
                return true;
            }
        };
        int numCreated = syncContextPersistenceStore.transform(transformer);
        logger.debug(String.format("Migrated [%s] created events", numCreated));

    }
}
