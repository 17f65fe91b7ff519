/*
 * Builds the Eclipse jobs the sync core uses to submit tasks, synchronize queries and tasks, and
 * update repository configuration, mostly by delegating to the injected Tasks. Submit and
 * query-sync jobs are wrapped in a WrapperJob carrying a SyncSchedulingRule keyed by repository
 * URL, so the job manager keeps a submit and a query sync for the same repository from running at
 * once, while two of the same kind may overlap. The wrapper schedules its inner job, waits for it
 * and returns its result. Task-sync and Tasks-based configuration jobs come back unwrapped and
 * carry no such rule.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Preconditions;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.StringUtil;

import java.text.MessageFormat;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.mylyn.tasks.core.sync.TaskJob;

/**
 * Wrapper around the underlying Tasks job creation that adds scheduling rules to the created jobs.
 * 
 */
public class SyncTaskJobFactory {

	private static final Logger logger = Logger.getLogger(SyncTaskJobFactory.class);

	private final Tasks tasks;

	@Inject
	public SyncTaskJobFactory(Tasks tasks) {
		// checkNotNull throws NullPointerException on a null Tasks before the next line uses it.
		this.tasks = Preconditions.checkNotNull(tasks);
		// Sub-task retrieval is turned off on the shared Tasks as soon as the factory is built, so
		// it is already off for every job created here.
		tasks.disableSubTaskRetrieval();
	}

	/**
	 * Keeps query jobs and submit jobs for the same repository from running at the same time.
	 */
	private static class SyncSchedulingRule implements ISchedulingRule {
		/**
		 * Compared with StringUtil.areURLsEqual rather than equals, so URLs that helper treats as
		 * equal share one exclusion rule.
		 */
		private final String repositoryUrl;
		/**
		 * True for query synchronization rules, false for submit rules.
		 */
		private final boolean isQuery;

		SyncSchedulingRule(String repositoryUrl, boolean isQuery) {
			this.repositoryUrl = repositoryUrl;
			this.isQuery = isQuery;
		}

		@Override
		public boolean contains(ISchedulingRule rule) {
			// Only the identical instance is contained, so a rule never contains another rule,
			// even one with the same URL and kind.
			if (rule == this) {
				return true;
			}
			return false;
		}

		@Override
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			// Conflict needs the same URL and different kinds: submit (A, false) against query (A,
			// true) conflicts, while two submit rules for A, or rules for different URLs, do not.
			if (rule instanceof SyncSchedulingRule) {
				SyncSchedulingRule other = (SyncSchedulingRule) rule;
				if (StringUtil.areURLsEqual(repositoryUrl, other.repositoryUrl)) {
					// sync queries need to run exclusively from sync tasks and vice-versa
					if (isQuery != other.isQuery) {
						return true;
					}
				}
			}
			return false;
		}

	}

	/**
	 * A job that wraps another job
	 * 
	 * @param <T>
	 */
	public static class WrapperJob<T extends Job> extends Job {

		/**
		 * Key of the job property that belongsTo reads; whoever schedules the wrapper sets it to a
		 * family object.
		 */
		public static final QualifiedName JOB_FAMILY = new QualifiedName("com.selvovo.sync.core", "JOB_FAMILY");
		private final T wrappedJob;
		/**
		 * Set only when join is interrupted and otherwise left null; callers read it through
		 * getStatus.
		 */
		private IStatus status;

		public WrapperJob(T wrapped) {
			super("Wrap " + wrapped.getName());
			setSystem(true);
			setUser(false);
			wrappedJob = wrapped;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Joining blocks this wrapper's worker thread until the inner job ends, so the
			// wrapper's scheduling rule stays held for the whole inner run.
			wrappedJob.schedule();
			try {
				wrappedJob.join();
			} catch (InterruptedException e) {
				status = new Status(Status.ERROR, "com.selvovo.sync.core", "Job interrupted: " + getName(), e);
			}
			// The inner job's result is returned even after an interrupt; the interrupt shows up
			// only through getStatus.
			return wrappedJob.getResult();
		}

		public IStatus getStatus() {
			return status;
		}

		public T getWrappedJob() {
			return wrappedJob;
		}

		@Override
		public boolean belongsTo(Object family) {
			// Family membership is by identity with the JOB_FAMILY property; with the property
			// unset the wrapper belongs to no family, not even null.
			if (getProperty(JOB_FAMILY) == null) {
				return false;
			}
			if (family == getProperty(JOB_FAMILY)) {
				return true;
			}
			return false;
		}

	}

	public SyncTaskJobFactory.WrapperJob<SubmitJob> createSubmitTaskJob(AbstractRepositoryConnector connector,
			TaskRepository taskRepository, ITask task, TaskData taskData, Set<TaskAttribute> changedAttributes) {

		SubmitJob submitJob = tasks.createSubmitTaskJob(connector, taskRepository, task, taskData, changedAttributes);
		submitJob.setUser(false);
		SyncTaskJobFactory.WrapperJob<SubmitJob> newJob = new SyncTaskJobFactory.WrapperJob<SubmitJob>(submitJob);
		// The rule goes on the wrapper, not the inner SubmitJob; false marks it as a submit.
		final SyncSchedulingRule rule = new SyncSchedulingRule(taskRepository.getRepositoryUrl(), false);
		newJob.setRule(rule);
		return newJob;
	}

	public WrapperJob<SynchronizationJob> createSynchronizeQueriesJob(AbstractRepositoryConnector connector,
			TaskRepository repository, Set<RepositoryQuery> queriesToSync) {

		SynchronizationJob job = tasks.createSynchronizeQueriesJob(connector, repository, queriesToSync);
		// LONG priority lets shorter jobs be run ahead of query synchronization.
		job.setPriority(Job.LONG);
		WrapperJob<SynchronizationJob> wrapperJob = new WrapperJob<SynchronizationJob>(job);

		// True marks a query rule, so it conflicts with submit wrappers for the same repository.
		final SyncSchedulingRule rule = new SyncSchedulingRule(repository.getRepositoryUrl(), true);
		wrapperJob.setRule(rule);

		return wrapperJob;
	}

	public SynchronizationJob createSynchronizeTasksJob(AbstractRepositoryConnector connector,
			TaskRepository taskRepository, Set<ITask> tasksToSync) {

		// Returned as-is with no wrapper or rule, so the exclusion above does not apply to it.
		return tasks.createSynchronizeTasksJob(connector, taskRepository, tasksToSync);
	}

	public TaskJob createUpdateRepositoryConfigurationJob(AbstractRepositoryConnector connector,
			TaskRepository taskRepository) {

		return tasks.createUpdateRepositoryConfigurationJob(connector, taskRepository);
	}

	// Updates the repository configuration through the repository's sync adapter.
	public Job createUpdateRepositoryConfigurationJob(TaskRepository repository) {
		// The name is reused in the info status and debug log lines below.
		final String jobName = MessageFormat.format("Updating repository configuration for {0}",
				repository.getRepositoryUrl());
		final Job job = new Job(jobName) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor = Policy.backgroundMonitorFor(monitor);
				monitor.beginTask("Receiving configuration", IProgressMonitor.UNKNOWN);
				logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, jobName));
				SyncAdapter syncAdapter = SyncCore.getSyncAdapter(repository.getConnectorKind());
				try {
					syncAdapter.updateRepositoryConfiguration(repository, monitor);
				} catch (OperationCanceledException e) {
					logger.debug("Cancelled: " + jobName);
					return Status.CANCEL_STATUS;
				} catch (SyncException e) {
					logger.logStatus(e.getSyncStatus());
				} finally {
					monitor.done();
				}
				logger.debug("Done: " + jobName);
				return Status.OK_STATUS;
			}

		};
		job.setUser(false);
		return job;
	}
}
