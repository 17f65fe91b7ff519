/*
 * Watches one repository query for tasks that need synchronizing, and hands each candidate to
 * addChange with a match module. There are two paths. checkForChangesInRepositoryWithLock runs the
 * query through a wrapped synchronization job, and its QueryDoneListener then schedules a
 * QueryScanJob. checkForChangesLocallyWithLock schedules a scan directly once the scan delay has
 * passed. Both paths gate on startProcessing and release through completeProcessing, and the
 * processing flag they share is kept as a string attribute on the query rather than in a field.
 */
package com.selvovo.internal.sync.core.change;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.SyncCandidateDispatcher;
import com.selvovo.internal.sync.core.SyncContextManager;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.change.QueryChangeDetectorDefinition;
import com.selvovo.sync.core.matcher.NonMatchingModule;
import com.selvovo.sync.core.matcher.SyncMatchModule;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.Collections;
import java.util.Date;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.osgi.util.NLS;

public class QueryChangeDetector extends ChangeDetector {
	private static final Logger logger = Logger.getLogger(QueryChangeDetector.class);
	private static final String QUERY_POSTPONED_ATTRIBUTE = "Query Postponed";
	private final QueryChangeDetectorDefinition definition;
	private final RepositoryQuery query;
	/**
	 * Epoch milliseconds of the last scheduled scan; starting at -1 lets the first call to
	 * checkForChangesLocallyWithLock pass the delay check.
	 */
	private long lastQueryScan;
	private final Tasks tasks;
	private final RepositoryAccessManager repositoryAccessManager;
	private final SyncTaskJobFactory syncTaskJobFactory;

	/**
	 * Runs when the query synchronization job finishes and decides whether a scan follows. Each
	 * branch either calls completeProcessing or hands off to a scan job whose finally block does,
	 * so the processing flag claimed in scheduleQueryJob is released on every branch.
	 */
	private class QueryDoneListener extends JobChangeAdapter {
		@Override
		public void done(IJobChangeEvent event) {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Query %s finished running", query.getSummary()));
			}
			// A cancelled query run is not followed by a scan; processing is released here
			// instead.
			if (event.getResult().getCode() == IStatus.CANCEL) {
				if (logger.isTraceEnabled()) {
					logger.trace(String.format("Query %s was cancelled.  Not scheduling scan job.", query.getSummary()));
				}
				QueryChangeDetector.this.completeProcessing();
			} else if (!shouldScanQuery()) {
				// Do not scan if the query or repository is in error, or the detector is inactive.
				if (logger.isTraceEnabled()) {
					logger.trace("Not scheduling scan job.");
				}
				QueryChangeDetector.this.completeProcessing();
			} else {
				scheduleScanJob(true);
			}
		}
	}

	/**
	 * Walks the query's child tasks and reports candidates. hasRunQuery is true when the scan
	 * follows a query run and false when it comes from the local check, and it decides whether
	 * tasks in error are reported.
	 */
	protected class QueryScanJob extends Job {
		boolean hasRunQuery;

		public QueryScanJob(boolean hasRunQuery) {
			super(String.format("Scanning Query %s", query.getSummary()));
			this.hasRunQuery = hasRunQuery;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			try {

				// Returning here still reaches the finally block, so completeProcessing runs even
				// when the scan is abandoned because the query is marked synchronizing.
				if (query.isSynchronizing()) {
					return Status.CANCEL_STATUS;
				}

				if (logger.isTraceEnabled()) {
					logger.trace(String.format("Running scan query job: %s", query.getSummary()));
				}
				for (ITask task : query.getChildren()) {
					// check for errors first
					RepositoryStatus error = getErrorFromTask(task);
					// Tasks with an error never reach the incoming check. After a query run they
					// are reported with their own status and a NonMatchingModule; otherwise they
					// are only traced.
					if (error != null) {
						if (hasRunQuery) {
							// TODO this is overkill - this should match any
							// errors
							SyncMatchModule module = new NonMatchingModule();
							addChange(task, module, ((AbstractTask) task).getStatus());
						} else {
							logger.trace(String.format("Skipped %s as it had repository error and query has not been run.",
									SyncLogUtil.logIdentity(task)));
						}
						continue;
					}
					// Only incoming tasks whose task data can be read are reported. A null result
					// or a CoreException skips that task without stopping the loop.
					if (task.getSynchronizationState().isIncoming()) {
						try {
							TaskData currentTaskData = tasks.getTaskData(task);
							if (currentTaskData != null) {
								if (logger.isTraceEnabled()) {
									logger.trace(String.format("Task may be changed: %s",
											SyncLogUtil.logIdentity(currentTaskData)));
								}
								SyncMatchModule module = constructChangeModule(task, query);
								addChange(task, module, Status.OK_STATUS);
							}
						} catch (CoreException e) {
							// skip this task
							if (logger.isTraceEnabled()) {
								logger.trace(String.format("CoreException while checking query %s", query.getSummary()),
										e);
							}
						}
					}
				}

			} catch (RuntimeException e) {
				// Unexpected failures are logged with the query summary and rethrown; processing
				// is still released by the finally block.
				logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
						Messages.QueryChangeDetector_Caught_Throwable_In_ScanJob_For_X, query.getSummary())));
				// rethrow
				throw e;
			} finally {
				completeProcessing();
			}
			return Status.OK_STATUS;
		}

		@Override
		public boolean belongsTo(Object family) {
			// getFamily returns this class, so Job manager family operations such as cancel, join
			// or find cover the scan jobs of every QueryChangeDetector, not only this query's.
			if (family == getFamily()) {
				return true;
			}
			return false;
		}

		/**
		 * Returns the task's repository status only when one is present and its severity is not
		 * OK. Other task types and OK statuses give null, which the scan treats as no error.
		 */
		private RepositoryStatus getErrorFromTask(ITask task) {
			if (task instanceof AbstractTask && ((AbstractTask) task).getStatus() != null) {
				RepositoryStatus repositoryStatus = StatusUtils.getRepositoryStatusFrom(
						((AbstractTask) task).getStatus());
				if (repositoryStatus != null && repositoryStatus.getSeverity() != IStatus.OK) {
					return repositoryStatus;
				}
			}
			return null;
		}
	}

	public QueryChangeDetector(QueryChangeDetectorDefinition definition, RepositoryQuery repositoryQuery,
			SynchronizerStats stats, SyncCandidateDispatcher dispatcher, SyncContextManager contextManager, Tasks tasks,
			RepositoryAccessManager repositoryAccessManager, SyncTaskJobFactory syncTaskJobFactory) {
		super(stats, dispatcher, contextManager);
		this.definition = Preconditions.checkNotNull(definition);
		this.tasks = Preconditions.checkNotNull(tasks);
		this.repositoryAccessManager = Preconditions.checkNotNull(repositoryAccessManager);
		this.syncTaskJobFactory = Preconditions.checkNotNull(syncTaskJobFactory);
		this.query = Preconditions.checkNotNull(repositoryQuery);
		this.lastQueryScan = -1;
		// Resets the processing attribute and synchronizing flag kept on the query, so a value
		// already stored there does not make isProcessing report true and block the first run.
		completeProcessingWithLock();

	}

	@Override
	public void checkForChangesInRepositoryWithLock() {
		if (shouldRunQuery()) {
			// Statistics are recorded only when the query job was actually scheduled, not when
			// startProcessing refused it.
			boolean ran = scheduleQueryJob();
			if (ran) {
				Date ranDate = new Date();
				getStats().ranQuery(ranDate, definition.getRepositoryId(), query.getHandleIdentifier(),
						definition.isChanges());
			}
		}
	}

	@Override
	protected void checkForChangesLocallyWithLock() {
		if (!isProcessing()) {
			long now = System.currentTimeMillis();
			// Example: with a scan delay of 60000 ms and lastQueryScan at 1000, a call at 61000 is
			// rejected and one at 61001 proceeds. startProcessing is tested last, so the flag is
			// claimed only when a scan will be scheduled.
			if (now > lastQueryScan + definition.getScanDelayMs() && shouldScanQuery() && startProcessing()) {
				scheduleScanJob(false);
			}

		}
	}

	@Override
	protected void setPostponed() {
		// The attribute guard makes super.setPostponed run once per postponement; later calls do
		// nothing until removePostponed clears the attribute.
		if (query.getAttribute(QUERY_POSTPONED_ATTRIBUTE) == null) {
			super.setPostponed();
			query.setAttribute(QUERY_POSTPONED_ATTRIBUTE, "true");
		}
	}

	@Override
	protected void removePostponed() {
		super.removePostponed();
		query.setAttribute(QUERY_POSTPONED_ATTRIBUTE, null);
	}

	public QueryChangeDetectorDefinition getDefinition() {
		return definition;
	}

	/**
	 * Claims processing, marks the query synchronizing, then schedules a synchronization job for
	 * this single query. The connector and repository are looked up by the query's connector kind
	 * and URL. Returns false and schedules nothing when startProcessing refuses. The listener
	 * added before scheduling carries the flow on to the scan.
	 */
	private boolean scheduleQueryJob() {
		if (!startProcessing()) {
			return false;
		}
		query.setSynchronizing(true);
		AbstractRepositoryConnector connector = tasks.getRepositoryConnector(query.getConnectorKind());
		TaskRepository repository = tasks.getRepository(query.getConnectorKind(), query.getRepositoryUrl());
		SyncTaskJobFactory.WrapperJob<SynchronizationJob> job = syncTaskJobFactory.createSynchronizeQueriesJob(connector,
				repository, Collections.singleton(query));
		// Tagging the wrapper with this detector's family groups it with the scan jobs for
		// family-based job lookups.
		job.setProperty(SyncTaskJobFactory.WrapperJob.JOB_FAMILY, getFamily());

		job.addJobChangeListener(new QueryDoneListener());
		job.getWrappedJob().setSystem(definition.isHideProgress());
		if (logger.isTraceEnabled()) {
			logger.trace(String.format("Scheduling query %s to run", query.getSummary()));
		}
		job.schedule();
		return true;
	}

	private void scheduleScanJob(boolean hasRunQuery) {
		// Recorded at scheduling time, before the job runs, so the scan delay is measured from
		// when a scan was queued.
		lastQueryScan = System.currentTimeMillis();
		Boolean isSystem = definition.isHideProgress();
		QueryScanJob scanJob = new QueryScanJob(hasRunQuery);
		scanJob.setSystem(isSystem);

		if (logger.isTraceEnabled()) {
			logger.trace(String.format("Scheduling scan job %s", query.getSummary()));
		}
		scanJob.schedule();

	}

	/**
	 * The query should not run if any of the following is true:
	 * 
	 * <ul>
	 * <li>The query is synchronizing</li>
	 * <li>The query is already processing</li>
	 * <li>The query's repository is on blackout</li>
	 * <li>The detector is inactive</li>
	 * </ul>
	 * 
	 * @return true if the query can run, false otherwise
	 */
	private boolean shouldRunQuery() {
		// Either flag means a query or scan from this detector is still under way; the trace also
		// prints the stored processing attribute.
		if (query.isSynchronizing() || isProcessing()) {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Skipping query %s: isSynchronizing %s; %s: %s", query.getSummary(),
						query.isSynchronizing(), "com.selvovo.sync.query.processing",
						query.getAttribute("com.selvovo.sync.query.processing")));
			}
			return false;
		}
		if (repositoryAccessManager.isOnBlackout(query)) {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Aborting query %s: status %s", query.getSummary(), query.getStatus()));
			}
			return false;
		}
		if (!isActive()) {
			return false;
		}

		return true;
	}

	/**
	 * The query should not be scanned if any of the following is true:
	 * <ul>
	 * <li>The query status is an error</li>
	 * <li>The repository status is an error</li>
	 * <li>The detector is inactive</li>
	 * </ul>
	 * 
	 * @return true if the query can be scanned, false otherwise
	 */
	private boolean shouldScanQuery() {
		if (StatusUtils.isError(query.getStatus())) {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Aborting scanning query %s: status %s", query.getSummary(),
						query.getStatus()));
			}
			return false;
		}

		// Checked after the query's own status, so a query error is reported before a repository
		// error.
		TaskRepository repository = tasks.getRepository(query.getConnectorKind(), query.getRepositoryUrl());
		if (StatusUtils.isError(repository.getStatus())) {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Aborting scanning query %s: repository url %s, repository status %s",
						query.getSummary(), repository.getRepositoryUrl(), repository.getStatus()));
			}
			return false;
		}

		if (!isActive()) {
			if (logger.isTraceEnabled()) {
				logger.trace(String.format("Aborting query %s because detector is inactive.", query.getSummary()));
			}
			return false;
		}
		return true;
	}

	@Override
	protected void startProcessingWithLock() {
		// Stored as the string "true" so isProcessing can parse it back with Boolean.valueOf.
		query.setAttribute("com.selvovo.sync.query.processing", Boolean.TRUE.toString());
	}

	@Override
	protected boolean isProcessing() {
		// Boolean.valueOf gives false for null or any text other than "true" ignoring case, so a
		// query that never had the attribute counts as not processing.
		return Boolean.valueOf(query.getAttribute("com.selvovo.sync.query.processing"));
	}

	@Override
	protected void completeProcessingWithLock() {
		query.setAttribute("com.selvovo.sync.query.processing", Boolean.FALSE.toString());
		// Clears both flags set by scheduleQueryJob, the processing attribute and the
		// synchronizing state.
		query.setSynchronizing(false);
	}

	/**
	 * Builds the clauses that identify this candidate: the query handle as querySource, and both
	 * the task id and the URL as taskSource values.
	 */
	private SyncMatchModule constructChangeModule(ITask task, RepositoryQuery query) {
		SyncMatchModule module = new SyncMatchModule();
		module.addClause("querySource", query.getHandleIdentifier());
		module.addClause("taskSource", task.getTaskId());
		module.addClause("taskSource", task.getUrl());
		return module;
	}

	@Override
	protected Object getFamily() {
		return QueryChangeDetector.class;
	}

}
