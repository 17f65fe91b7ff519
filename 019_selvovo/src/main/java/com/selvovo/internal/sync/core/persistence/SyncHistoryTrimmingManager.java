package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.Nullable;
import com.selvovo.sync.core.persistence.SyncHistoryTrimmingType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Manages the sync trimming job. Each twelve hours it will execute the trimming policy.
 * 
 */
public class SyncHistoryTrimmingManager {

	private static Logger logger = Logger.getLogger(SyncHistoryTrimmingManager.class);
	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms, i.e. twelve hours.
	 */
	private static final long SYNC_HISTORY_TRIMMING_DELAY = 12 * 60 * 60 * 1000L;

	private final SyncHistoryTrimmingType trimmingType;
	private final int trimmingTypeParam;
	private final ISynchronizationLogStore store;
	private boolean started;

	/**
	 * Job to trim synchronization log.
	 */
	private Job trimSyncHistoryJob = new Job(Messages.SyncHistoryTrimmingManager_0) {

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// A failed trim is logged rather than reported. The job still returns OK and
			// reschedules itself twelve hours later, so only cancel() ends the cycle.
			try {
				applySyncHistoryTrimmingPolicy();
			} catch (SyncException e) {
				logger.logStatus(e.getSyncStatus(), e);
			}

			// schedule again in 12 hours.
			schedule(SYNC_HISTORY_TRIMMING_DELAY);
			return Status.OK_STATUS;
		}
	};

	/**
	 * Create a new trimming manager with the specified trimming policy. If the trimming type is not specified,
	 * trimming is disabled.
	 * 
	 * @param trimmingType
	 * @param trimmingTypeParam
	 * @param store
	 */
	public SyncHistoryTrimmingManager(@Nullable SyncHistoryTrimmingType trimmingType, int trimmingTypeParam,
			ISynchronizationLogStore store) {
		this.trimmingType = trimmingType;
		this.trimmingTypeParam = trimmingTypeParam;
		// The store is required even when trimmingType is null and trimming is disabled.
		this.store = Preconditions.checkNotNull(store);
		this.started = false;
	}

	/**
	 * Start this manager if needed
	 * 
	 * @return true if started
	 */
	public synchronized boolean start() {
		// Schedules at most once, and only with a policy. stop() clears the job, so a stopped
		// manager can never start again.
		if (!started && isSyncHistoryPolicySet() && trimSyncHistoryJob != null) {
			trimSyncHistoryJob.schedule();
			started = true;
			return true;
		}
		return false;
	}

	/**
	 * @return true if a policy has been set.
	 */
	boolean isSyncHistoryPolicySet() {
		return trimmingType != null;
	}

	/**
	 * With the configured parameter and trimming policy, trim synchronization logs.
	 * 
	 * @throws SyncException
	 */
	void applySyncHistoryTrimmingPolicy() throws SyncException {
		store.apply(trimmingType, trimmingTypeParam);
	}

	public synchronized void stop() {
		if (trimSyncHistoryJob != null) {
			trimSyncHistoryJob.cancel();
			try {
				// Waits for a trim already running to finish before the job is dropped.
				trimSyncHistoryJob.join();
			} catch (InterruptedException e) {
				logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
						Messages.SyncHistoryTrimmingManager_TrimSyncHistoryJob_Interrupted));
			}
			trimSyncHistoryJob = null;
			started = false;
		}
	}

}
