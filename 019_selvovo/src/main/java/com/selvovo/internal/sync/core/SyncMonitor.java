/*
 * Answers monitoring queries about sync contexts from two sources: the persistence store and, once
 * one is set, the live SyncContextManager. Error and queued lists come from the manager when
 * present and from the store otherwise. Active contexts exist only in the manager, so without it
 * that list is empty. Completed and total contexts and mapping statistics always come from the
 * store.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.TaskMappingStats;
import com.selvovo.internal.sync.core.state.SyncContextModel;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class SyncMonitor implements ISyncMonitor {

    private final IPersonMonitorService personMonitorService;
    private final PersistenceManager persistenceManager;
    /**
     * Not injected; stays null until setSyncContextManager is called, and every method that uses
     * it checks for null first.
     */
    private SyncContextManager syncContextManager;

    @Inject
    public SyncMonitor(PersistenceManager persistenceManager, IPersonMonitorService personMonitorService) {
        this.persistenceManager = persistenceManager;
        this.personMonitorService = personMonitorService;
    }

    @Override
    public Collection<TaskMappingStats> getTaskMappingStats() throws SyncException {
        return persistenceManager.getSyncContextPersistenceStore().getTaskMappingStats();
    }

    @Override
    public IPersonMonitorService getPersonMonitorService() {
        return personMonitorService;
    }

    public void setSyncContextManager(SyncContextManager syncContextManager) {
        this.syncContextManager = syncContextManager;
    }

    @Override
    public void clearSyncContextModel(SyncContextModel model) throws SyncException {
        // Without a manager there is no in-memory error list, so the call does nothing.
        if (null != syncContextManager) {
            syncContextManager.removeFromErrorList(model);
        }
    }

    @Override
    public List<SyncContextModel> getCompletedSyncContextModels() throws SyncException {
        return persistenceManager.getSyncContextPersistenceStore().getCompletedSyncContextsModels();
    }

    @Override
    public List<SyncContextModel> getErrorSyncContextModels() throws SyncException {
        if (null == syncContextManager) {
            return persistenceManager.getSyncContextPersistenceStore().getErrorSyncContextsModels();
        } else {
            // Copied into a new LinkedList so the caller gets its own list rather than the
            // manager's collection.
            return new LinkedList<>(syncContextManager.getErrorSyncContextModels());
        }
    }

    @Override
    public List<SyncContextModel> getActiveSyncContextModels() throws SyncException {
        if (null == syncContextManager) {
            return Collections.emptyList();
        } else {
            return new LinkedList<>(syncContextManager.getActiveSyncContextModels());
        }
    }

    @Override
    public List<SyncContextModel> getQueuedSyncContextModels() throws SyncException {
        if (null == syncContextManager) {
            return persistenceManager.getSyncContextPersistenceStore().getQueuedSyncContextModels();
        } else {
            return new LinkedList<>(syncContextManager.getQueuedSyncContextModels());
        }
    }

    @Override
    public List<SyncContextModel> getTotalSyncContextModels() throws SyncException {
        return persistenceManager.getSyncContextPersistenceStore().getSyncContextsModels(null, null, null);
    }
}
