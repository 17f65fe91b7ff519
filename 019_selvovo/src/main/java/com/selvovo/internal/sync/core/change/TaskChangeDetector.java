/*
 * Watches a single task and passes it to addChange when it is a candidate for synchronizing.
 * checkForChangesInRepositoryWithLock schedules an UpdateTaskJob, which fetches task data through
 * the connector's SyncAdapter, stores it and then runs the local check.
 * checkForChangesLocallyWithLock schedules a ScanForChangeJob that runs only the local check, at
 * most once per scan delay. Both jobs share the in-memory jobRunning flag: it is set through
 * startProcessing before scheduling and cleared by completeProcessing in each job's finally block,
 * so neither kind is scheduled while one is outstanding.
 */
package com.selvovo.internal.sync.core.change;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncCandidateDispatcher;
import com.selvovo.internal.sync.core.SyncContextManager;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.change.TaskChangeDetectorDefinition;
import com.selvovo.sync.core.matcher.NonMatchingModule;
import com.selvovo.sync.core.matcher.SyncMatchModule;
import com.selvovo.sync.core.util.SyncLogUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class TaskChangeDetector extends ChangeDetector {
	private static Logger logger = Logger.getLogger(TaskChangeDetector.class);
	private final TaskChangeDetectorDefinition definition;
	/**
	 * Epoch milliseconds of the last local scan attempt; starting at -1 lets the first call pass
	 * the delay check.
	 */
	long lastScan;
	private final ITask task;
	private final Tasks tasks;
	private final SyncAdapterManager syncAdapterManager;

	private boolean jobRunning;

	public TaskChangeDetector(TaskChangeDetectorDefinition definition, ITask task, SynchronizerStats stats,
			SyncCandidateDispatcher dispatcher, SyncContextManager contextManager, Tasks tasks,
			SyncAdapterManager syncAdapterManager) {
		super(stats, dispatcher, contextManager);
		this.tasks = Preconditions.checkNotNull(tasks);
		this.syncAdapterManager = Preconditions.checkNotNull(syncAdapterManager);
		this.definition = Preconditions.checkNotNull(definition);
		this.task = Preconditions.checkNotNull(task);
		this.lastScan = -1;
		this.jobRunning = false;
	}

	/**
	 * A null mapping id counts as enabled; only a set id that SyncUtils reports as disabled turns
	 * the detector off.
	 */
	protected boolean isMappingDisabled() {
		if (definition.getTaskMappingId() != null && !SyncUtils.isEnabled(definition.getTaskMappingId())) {
			return true;
		}
		return false;
	}

	@Override
	protected void checkForChangesInRepositoryWithLock() {
		// completely disable this detector if the task mapping is not enabled
		if (isMappingDisabled()) {
			return;
		}
		scheduleCheckForChangesInRepositoryJob();
	}

	@Override
	protected void checkForChangesLocallyWithLock() {
		if (isMappingDisabled()) {
			return;
		}
		long now = System.currentTimeMillis();
		// lastScan is updated even when scheduling is then skipped because a job is running, so
		// the next attempt waits a full delay. Example: delay 30000 and lastScan 1000 give a scan
		// at now 31001, after which the next one needs now above 61001.
		if (lastScan + definition.getScanDelayMs() < now) {
			lastScan = now;
			scheduleScanForChangesLocallyJob();
		}

	}

	private void scheduleCheckForChangesInRepositoryJob() {
		// skip if a job is already running or the detector is inactive
		if (isProcessing() || !isActive() || !startProcessing()) {
			return;
		} else {
			UpdateTaskJob updateTaskJob = new UpdateTaskJob();
			updateTaskJob.setSystem(true);
			updateTaskJob.schedule();
		}
	}

	private void updateTaskFromRepository(IProgressMonitor monitor) {
		try {
			if (logger.isTraceEnabled()) {
				logger.trace("Updating task: " + SyncLogUtil.logIdentity(task));
			}
			SyncAdapter syncAdapter = syncAdapterManager.getSyncAdapter(task.getConnectorKind());
			// A null result is logged and nothing is reported. Only when data arrives is the local
			// task updated, and the incoming check runs after that update.
			TaskData taskData = syncAdapter.getTaskDataFromRepository(task);
			if (taskData == null) {
				logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, NLS.bind(
						Messages.TaskChangeDetector_Could_Not_Get_Task_Data_For_X_From_Repository_Y, task.getTaskId(),
						task.getRepositoryUrl())));
			} else {
				tasks.updateTaskFromTaskData(task, taskData);
				scanForChangeLocally(monitor);
			}
		} catch (OperationCanceledException oce) {
			throw oce;
		} catch (CoreException e) {
			// A ServerStatus is logged as it is; any other status is wrapped as an internal error.
			// The failure is then reported as a change whenever the exception carries a status.
			if (e.getStatus() instanceof ServerStatus) {
				logger.logStatus((ServerStatus) e.getStatus());
			} else {
				logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getMessage()));
			}
			IStatus status = e.getStatus();
			if (status != null) {
				// TODO this is overkill - this should match any errors
				SyncMatchModule module = new NonMatchingModule();
				addChange(task, module, status);
			}
		} catch (Exception e) {
			// Other failures are only logged, and no change is reported.
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getMessage()));
		}
	}

	private void scheduleScanForChangesLocallyJob() {
		// skip if a job is already running or the detector is inactive
		if (isProcessing() || !isActive() || !startProcessing()) {
			return;
		} else {
			ScanForChangeJob scanForChangeJob = new ScanForChangeJob();
			scanForChangeJob.setSystem(true);
			scanForChangeJob.schedule();
		}
	}

	private void scanForChangeLocally(IProgressMonitor monitor) {
		if (logger.isTraceEnabled()) {
			logger.trace("Looking for change in task: " + SyncLogUtil.logIdentity(task));
		}
		// Only tasks with incoming changes are reported, with the task's URL and id as taskSource
		// clauses.
		if (task.getSynchronizationState().isIncoming()) {
			if (logger.isTraceEnabled()) {
				logger.trace("Task may have changes: " + SyncLogUtil.logIdentity(task));
			}
			SyncMatchModule module = constructChangeModule(task);
			addChange(task, module, Status.OK_STATUS);
		}
	}

	private SyncMatchModule constructChangeModule(ITask task) {
		SyncMatchModule module = new SyncMatchModule();
		module.addClause("taskSource", task.getUrl());
		module.addClause("taskSource", task.getTaskId());
		return module;
	}

	@Override
	protected Object getFamily() {
		return TaskChangeDetector.class;
	}

	@Override
	protected void startProcessingWithLock() {
		jobRunning = true;

	}

	@Override
	protected boolean isProcessing() {
		return jobRunning;
	}

	@Override
	protected void completeProcessingWithLock() {
		jobRunning = false;
	}

	/**
	 * Runs the repository update; the finally block clears jobRunning whatever the outcome, so the
	 * next check can schedule again.
	 */
	class UpdateTaskJob extends Job {

		public UpdateTaskJob() {
			super("Update Task " + SyncLogUtil.logIdentity(task));
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				updateTaskFromRepository(Policy.backgroundMonitorFor(monitor));
			} catch (OperationCanceledException e) {
				// Cancellation thrown from the update becomes a cancel status instead of
				// propagating out of the job.
				return Status.CANCEL_STATUS;
			} finally {
				completeProcessing();
			}
			return Status.OK_STATUS;
		}

		@Override
		public boolean belongsTo(Object family) {
			// Jobs are grouped by detector class, so family operations reach the jobs of every
			// TaskChangeDetector.
			if (family == getFamily()) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Runs only the local incoming check, with the same cancel handling and flag release as
	 * UpdateTaskJob.
	 */
	class ScanForChangeJob extends Job {

		public ScanForChangeJob() {
			super("Scan Task " + SyncLogUtil.logIdentity(task));
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				scanForChangeLocally(Policy.backgroundMonitorFor(monitor));
			} catch (OperationCanceledException e) {
				return Status.CANCEL_STATUS;
			} finally {
				completeProcessing();
			}
			return Status.OK_STATUS;
		}

		@Override
		public boolean belongsTo(Object family) {
			if (family == getFamily()) {
				return true;
			}
			return false;
		}
	}
}
