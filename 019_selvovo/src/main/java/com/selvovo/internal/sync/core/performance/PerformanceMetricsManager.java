/*
 * Logs runtime health statistics once an hour for as long as it is alive. The constructor
 * registers a JobChangeListener with the platform job manager and starts a job. That job logs one
 * comma-separated line at debug level and then schedules itself again, forming a loop. stop must
 * be called to end the loop: it cancels the job, waits for it, drops the reference and unregisters
 * the listener.
 */
package com.selvovo.internal.sync.core.performance;

import com.selvovo.internal.sync.core.SyncContextManager;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;

import java.io.File;

import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.net.WebUtil;

public class PerformanceMetricsManager {

	private static Logger logger = Logger.getLogger(PerformanceMetricsManager.class);

	/**
	 * The value is in milliseconds because Job.schedule takes its delay in milliseconds: 60 × 60 ×
	 * 1000 = 3600000.
	 */
	private static final long DUMP_STATS_DELAY = 3600000L; // 1 hour

	private Job dumpStatsJob = new Job(Messages.PerformanceMetricsManager_jobName) {
		// Stats are logged before the cancel check, so a run that stop cancels mid-way still logs
		// once. Returning CANCEL_STATUS skips the reschedule, which is what ends the loop.
		protected IStatus run(IProgressMonitor monitor) {
			logger.debug(collectStats());
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			schedule(DUMP_STATS_DELAY);

			return Status.OK_STATUS;
		}
	};

	private final SyncContextManager syncContextManager;

	private final JobChangeListener jobListener = new JobChangeListener();

	public PerformanceMetricsManager(SyncContextManager syncContextManager) {
		this.syncContextManager = syncContextManager;
		// The listener is registered before the first schedule, so the events of the stats job
		// itself are counted as well.
		Job.getJobManager().addJobChangeListener(jobListener);
		scheduleDumpStatsJob();
	}

	private void scheduleDumpStatsJob() {
		if (dumpStatsJob != null) {
			dumpStatsJob.schedule();
		}

	}

	/**
	 * Builds 15 values in a fixed order: thread count; free, total and max memory; four
	 * sync-context counts; database size; pooled connections; and the five job-state counts.
	 * Anything that parses the log line relies on this order.
	 */
	private String collectStats() {
		int activeThreads = Thread.activeCount();
		String freeMem = FileUtils.byteCountToDisplaySize(Runtime.getRuntime().freeMemory());
		String totalMem = FileUtils.byteCountToDisplaySize(Runtime.getRuntime().totalMemory());
		String mexMem = FileUtils.byteCountToDisplaySize(Runtime.getRuntime().maxMemory());
		int activeSyncContextModels = syncContextManager.getActiveSyncContextModelsSize();
		int errorSyncContextModels = syncContextManager.getErrorSyncContextModelsSize();
		int errorQueuedContextModels = syncContextManager.getQueuedSyncContextModelsSize();
		int syncContextQueue = syncContextManager.getSyncContextQueueSize();
		File dbDir = new File(SyncCore.getConfigDirFile(), "db");
		// sizeOfDirectory walks the whole db tree on every run. A missing directory yields "n/a"
		// instead of an error.
		String dbSize = dbDir.exists() ? FileUtils.byteCountToDisplaySize(FileUtils.sizeOfDirectory(dbDir)) : "n/a";
		String pooledConnections = "n/a";

		HttpConnectionManager connectionManager = WebUtil.getConnectionManager();

		// The pool size is only available from the multi-threaded manager; any other connection
		// manager leaves "n/a".
		if (connectionManager instanceof MultiThreadedHttpConnectionManager) {
			pooledConnections = String
					.valueOf(((MultiThreadedHttpConnectionManager) connectionManager).getConnectionsInPool());
		}
		int aboutToRun = jobListener.aboutToRun.size();
		int awake = jobListener.awake.size();
		int running = jobListener.running.size();
		int scheduled = jobListener.scheduled.size();
		int sleeping = jobListener.sleeping.size();

		Object[] stats = { activeThreads, freeMem, totalMem, mexMem, activeSyncContextModels, errorSyncContextModels,
				errorQueuedContextModels, syncContextQueue, dbSize, pooledConnections, aboutToRun, awake, running,
				scheduled, sleeping };

		// StringUtils.join calls toString on each element, so the numbers and size strings appear
		// as written, for example "42,12 MB,…".
		return StringUtils.join(stats, ',');
	}

	public void stop() {
		if (dumpStatsJob != null) {
			dumpStatsJob.cancel();
			try {
				// cancel alone does not stop a run that is already executing. join blocks until
				// that run returns, so no reschedule can happen after stop.
				dumpStatsJob.join();
			} catch (InterruptedException e) {
				logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
						Messages.PerformanceMetricsManager_jobInterrupted));
			}
			// Setting the field to null makes a repeated stop, and any later scheduleDumpStatsJob,
			// skip the job.
			dumpStatsJob = null;
		}
		Job.getJobManager().removeJobChangeListener(jobListener);
	}

}
