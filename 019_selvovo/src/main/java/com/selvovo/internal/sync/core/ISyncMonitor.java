/*
 * Exposes sync monitoring data: statistics for each task mapping, the person monitor service, and
 * lists of sync context models for the completed, error, active, queued and total groups, plus
 * clearSyncContextModel for a given model; every method except getPersonMonitorService may throw
 * SyncException.
 */
package com.selvovo.internal.sync.core;

import com.selvovo.internal.sync.core.persistence.TaskMappingStats;
import com.selvovo.internal.sync.core.state.SyncContextModel;

import java.util.Collection;
import java.util.List;

public interface ISyncMonitor {

    Collection<TaskMappingStats> getTaskMappingStats() throws SyncException;

    IPersonMonitorService getPersonMonitorService();

    List<SyncContextModel> getCompletedSyncContextModels() throws SyncException;

    List<SyncContextModel> getErrorSyncContextModels() throws SyncException;

    List<SyncContextModel> getActiveSyncContextModels() throws SyncException;

    List<SyncContextModel> getQueuedSyncContextModels() throws SyncException;

    List<SyncContextModel> getTotalSyncContextModels() throws SyncException;

    void clearSyncContextModel(SyncContextModel model) throws SyncException;

}
