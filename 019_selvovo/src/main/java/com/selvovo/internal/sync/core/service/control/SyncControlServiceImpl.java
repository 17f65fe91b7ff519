/*
 * Builds a ServerStatus snapshot from four injected sources: the synchronizer's running and pause
 * flags, its start date, the persisted model's mapping count, and the monitor's per-mapping
 * statistics. The unmatched totals are derived by subtracting the per-mapping sums from the
 * monitor's overall totals. Start and stop are passed straight to the synchronizer, while pause
 * and resume only set or clear a pause-request flag on its sync job.
 */
package com.selvovo.internal.sync.core.service.control;

import com.google.inject.Inject;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncMonitor;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.persistence.TaskMappingStats;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.util.ArrayList;
import java.util.Date;

/**
 * @see SyncControlService
 */
public class SyncControlServiceImpl implements SyncControlService {

	private final Synchronizer synchronizer;
	private final SynchronizerStats synchronizerStats;
	private final SyncMonitor syncMonitor;
	private final IModelPersistenceService modelPersistenceService;

	/**
	 * Injecting constructor
	 */
	@Inject
	SyncControlServiceImpl(Synchronizer synchronizer, SynchronizerStats synchronizerStats, SyncMonitor syncMonitor,
			IModelPersistenceService modelPersistenceService) {
		this.synchronizer = synchronizer;
		this.synchronizerStats = synchronizerStats;
		this.syncMonitor = syncMonitor;
		this.modelPersistenceService = modelPersistenceService;
	}

	@Override
	public ServerStatus getStatus() throws SyncException {
		ServerStatus status = new ServerStatus();
		// PAUSED is reported only while the synchronizer is running with a pause requested, so a
		// pause requested while stopped still shows STOPPED.
		status.setState(synchronizer.isRunning()
				? synchronizer.isPauseRequested() ? ServerStatus.State.PAUSED : ServerStatus.State.STARTED
				: ServerStatus.State.STOPPED);
		Date startDate = synchronizerStats.getStartedDate();
		// A missing start date maps to -1, the value ServerStatus documents for a service that has
		// not started.
		if (startDate == null) {
			status.setStartTime(-1);
		} else {
			status.setStartTime(startDate.getTime());
		}
		// The list is set empty first so the loop below can append to it through the getter.
		status.setTaskMappingSummaries(new ArrayList<TaskMappingSummary>());
		SyncModel model = modelPersistenceService.getModel();
		status.setNumMappings(model.getTaskMapping().size());
		int itemsWithMapping = 0;
		int errorItemsWithMapping = 0;

		for (TaskMappingStats stat : syncMonitor.getTaskMappingStats()) {
			TaskMappingSummary summary = fromStat(stat, model);
			status.getTaskMappingSummaries().add(summary);
			itemsWithMapping += summary.getTotalItemsSynced();
			errorItemsWithMapping += summary.getTotalItemErrors();
		}
		int totalItemsSyncs = syncMonitor.getTotalSyncContextModels().size();
		status.setTotalItemsSynced(totalItemsSyncs);
		status.setTotalItemsInError(syncMonitor.getErrorSyncContextModels().size());
		// Syncs not covered by any mapping summary, for example 10 total minus 7 counted by
		// mappings gives 3.
		status.setTotalUnmatchedItemsSynced(totalItemsSyncs - itemsWithMapping);
		status.setTotalUnmatchedItemsInError(status.getTotalItemsInError() - errorItemsWithMapping);
		return status;
	}

	private TaskMappingSummary fromStat(TaskMappingStats stat, SyncModel model) {
		TaskMappingSummary summary = new TaskMappingSummary();
		summary.setId(stat.getTaskMappingId());

		TaskMapping mapping = model.getTaskMappingById(stat.getTaskMappingId());
		// When the model has no mapping with this id, the summary still carries counts but no
		// display name.
		if (mapping != null) {
			summary.setDisplayName(mapping.getDisplayName());
		}
		summary.setTotalItemsSyncs(stat.getTotalCount());
		// Errors are the mapping's count of states with ERROR status.
		summary.setTotalItemErrors(stat.getStatusCount(SyncState.SyncStateStatus.ERROR));
		return summary;
	}

	@Override
	public void start() {
		synchronizer.start();
	}

	@Override
	public void stop() {
		// Unlike start, this blocks until the synchronizer has stopped.
		synchronizer.stopAndWait();
	}

	@Override
	public void pause() {
		// This only sets a request flag, and resume clears the same flag.
		synchronizer.getSyncJob().setPauseRequested(true);
	}

	@Override
	public void resume() {
		synchronizer.getSyncJob().setPauseRequested(false);
	}

}
