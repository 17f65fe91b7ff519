/*
 * Tracks one schema refresh job per repository URL, keying both maps by the StringUtil.trimSlash
 * form of the URL. refreshSchema builds a RefreshSchemaJob and either schedules it or chains it
 * behind a running local job. It attaches listeners that, when the job ends, unregister it, record
 * or clear its errors, black out the repository on an authentication error, post SchemaJobEvents
 * and log errors and warnings. The query methods and the map updates all synchronize on this
 * instance; reset cancels every running job, waits for it, then clears both maps.
 */
package com.selvovo.internal.sync.core.schema;

import com.google.common.base.Optional;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.RepositoryAccessManager;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.util.StringUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class SchemaJobManager {

	/**
	 * Snapshot of a finished job: its remote errors, its schema generation errors per scope, and
	 * whether its result was Status.OK_STATUS.
	 */
	private static final class RefreshSchemaJobErrors {

		private final Collection<IStatus> remoteErrors;
		private final Map<TaskSchemaScope, IStatus> generateSchemaErrorsByScope;
		private final boolean didSchemaRefresh;

		public RefreshSchemaJobErrors(Collection<IStatus> remoteErrors,
				Map<TaskSchemaScope, IStatus> generateSchemaErrorsByProject, boolean didSchemaRefresh) {
			// Copies the inputs, so this record does not share the job's collections.
			this.remoteErrors = new HashSet<IStatus>(remoteErrors);
			this.generateSchemaErrorsByScope = new HashMap<TaskSchemaScope, IStatus>(generateSchemaErrorsByProject);
			this.didSchemaRefresh = didSchemaRefresh;
		}

		/**
		 * Remote errors apply to every scope, so each call returns all of them plus that scope's
		 * generation error. For example, 2 remote errors and an error only for scope A give 3 for
		 * A and 2 for B; repositoryUrl is not used.
		 */
		public Collection<IStatus> getErrors(String repositoryUrl, TaskSchemaScope scope) {
			HashSet<IStatus> errors = new HashSet<IStatus>(remoteErrors);
			IStatus generateSchemaError = generateSchemaErrorsByScope.get(scope);
			if (generateSchemaError != null) {
				errors.add(generateSchemaError);
			}
			return Collections.unmodifiableSet(errors);
		}

		public boolean didSchemaRefresh() {
			return didSchemaRefresh;
		}
	}

	private static final Logger logger = Logger.getLogger(SchemaJobManager.class);
	private static final int MAX_ERRORS_LOGGED = 30;
	private final SchemaPersistenceManager schemaPersistenceManager;
	private final Map<String, RefreshSchemaJob> jobsInProgress = new HashMap<String, RefreshSchemaJob>();
	/**
	 * Holds an entry only when the last finished job for that URL had errors; the done listener
	 * removes it after an error-free run.
	 */
	private final Map<String, RefreshSchemaJobErrors> lastCompletedJobErrors = new HashMap<String, RefreshSchemaJobErrors>();

	private final EventBus eventBus;
	private final RepositoryAccessManager repositoryAccessManager;
	private final SyncTaskJobFactory syncTaskJobFactory;
	private final SyncAdapterManager syncAdapterManager;
	private final Tasks tasks;

	@Inject
	public SchemaJobManager(SchemaPersistenceManager schemaPersistenceManager, EventBus eventBus,
			RepositoryAccessManager repositoryAccessManager, SyncTaskJobFactory syncTaskJobFactory,
			SyncAdapterManager syncAdapterManager, Tasks tasks) {
		this.syncTaskJobFactory = syncTaskJobFactory;
		this.schemaPersistenceManager = schemaPersistenceManager;
		this.eventBus = eventBus;
		this.repositoryAccessManager = repositoryAccessManager;
		this.syncAdapterManager = syncAdapterManager;
		this.tasks = tasks;
	}

	/**
	 * Cancels under the lock but joins outside it, because the done listeners synchronize on this
	 * manager and would block while reset held the lock. An interrupted join is logged, and the
	 * loop moves on to the next job.
	 */
	public void reset() {
		Collection<RefreshSchemaJob> jobs;
		synchronized (this) {
			jobs = new HashSet<RefreshSchemaJob>(jobsInProgress.values());
			for (RefreshSchemaJob job : jobs) {
				job.cancel();
			}
		}
		for (RefreshSchemaJob job : jobs) {
			try {
				job.join();
			} catch (InterruptedException e) {
				logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
			}
		}
		synchronized (this) {
			jobsInProgress.clear();
			lastCompletedJobErrors.clear();
		}
	}

	/**
	 * Also true for a remote job that is queued but not yet scheduled, since refreshSchema
	 * registers a job before scheduling it.
	 */
	public synchronized boolean isJobInProgress(String repositoryUrl) {
		repositoryUrl = StringUtil.trimSlash(repositoryUrl);
		RefreshSchemaJob job = jobsInProgress.get(repositoryUrl);
		if (job != null) {
			return true;
		}
		return false;
	}

	/**
	 * Looks only at the job registered for the URL. Once a remote job is queued behind a local one
	 * it replaces that entry, so this returns false while the local job still runs.
	 */
	public synchronized boolean isJobLocal(String repositoryUrl) {
		repositoryUrl = StringUtil.trimSlash(repositoryUrl);
		RefreshSchemaJob job = jobsInProgress.get(repositoryUrl);
		if (job != null && job.isLocal()) {
			return true;
		}
		return false;
	}

	/**
	 * If the given URL references a valid TaskRepository, a job will be scheduled to refresh the schema unless a
	 * suitable one is already in progress. Such a job is returned. Otherwise, return <code>null</code>.
	 */
	public synchronized RefreshSchemaJob refreshSchema(final String repositoryUrl, boolean local,
			TaskSyncModel taskSyncModel) throws SyncException {
		// Delegates with an absent scope, so the job is not limited to one scope.
		return refreshSchema(repositoryUrl, local, taskSyncModel, Optional.<TaskSchemaScope> absent());
	}

	public synchronized RefreshSchemaJob refreshSchema(final String repositoryUrl, boolean local,
			TaskSyncModel taskSyncModel, Optional<TaskSchemaScope> onlyForScope) throws SyncException {
		final String cleanRepositoryUrl = StringUtil.trimSlash(repositoryUrl);

		RefreshSchemaJob jobInProgress = jobsInProgress.get(cleanRepositoryUrl);
		boolean queueRemoteJob = false;
		if (jobInProgress != null) {
			// There is already a job refreshing the schema.
			// If a local refresh is requested, the running job is enough, so return null.
			// If a remote refresh is requested and the running job is remote too, return null.
			// If a remote refresh is requested and the running job is local, queue the remote job after it.
			if (local) {
				return null;
			} else {
				if (!jobInProgress.isLocal()) {
					return null;
				}
				// The queued remote job replaces the local one in jobsInProgress below, so any
				// later remote request returns null until it finishes.
				queueRemoteJob = true;
			}
		}

		// The lookup and the authentication check come before anything is registered, so a thrown
		// SyncException leaves both maps unchanged.
		final TaskRepository taskRepository = tasks.getRepository(cleanRepositoryUrl);
		if (taskRepository == null) {
			throw new SyncException(
					new SyncStatus(
							SyncStatusCode.ERR_INTERNAL,
							NLS.bind(Messages.SchemaJobManager_Could_Not_Find_Task_Repository_For_X, cleanRepositoryUrl)));
		}
		if (SyncStatus.isAuthenticationError(taskRepository.getStatus())) {
			throw new SyncException(
					new SyncStatus(SyncStatusCode.ERR_REPOSITORY_PERMISSION, NLS
							.bind(Messages.SchemaJobManager_Refreshing_schema_aborted, cleanRepositoryUrl)));
		}

		final RefreshSchemaJob job = new RefreshSchemaJob(taskRepository, local, taskSyncModel, schemaPersistenceManager,
				tasks, onlyForScope, syncTaskJobFactory, syncAdapterManager);
		// Registered before scheduling, so the entry exists before any done listener can try to
		// remove it.
		jobsInProgress.put(cleanRepositoryUrl, job);

		job.addJobChangeListener(new JobChangeAdapter() {

			@Override
			public void done(IJobChangeEvent event) {
				synchronized (SchemaJobManager.this) {
					// Removes the entry only if it still maps to this job. When a local job
					// finishes after a remote job was queued behind it, the remote job's entry
					// stays.
					if (jobsInProgress.get(cleanRepositoryUrl) == job) {
						jobsInProgress.remove(cleanRepositoryUrl);
					}
					if (job.hasErrors()) {
						RefreshSchemaJobErrors errors = new RefreshSchemaJobErrors(job.getRemoteErrors(),
								job.getGenerateSchemaErrorsByScopes(), event.getResult() == Status.OK_STATUS);
						lastCompletedJobErrors.put(cleanRepositoryUrl, errors);
						// The first remote error that SyncStatus classes as an authentication
						// error blacks out the repository.
						IStatus authError = findAuthenticationError(job.getRemoteErrors());
						if (authError != null) {
							repositoryAccessManager.blackout(taskRepository, authError);
						}
					} else {
						lastCompletedJobErrors.remove(cleanRepositoryUrl);
					}
					// Publish an event
					if (event.getResult() == Status.OK_STATUS) {
						// An OK result posts one DONE per generated scope, and none if no scope
						// was generated. A result that is not OK posts FAILED when the job has
						// errors and CANCELLED when it has none.
						for (TaskSchemaScope scope : job.getScopesGenerated()) {
							eventBus.post(new SchemaJobEvent(repositoryUrl, scope, SchemaJobEvent.SchemaJobEventKind.DONE));
						}
					} else if (job.hasErrors()) {
						eventBus.post(new SchemaJobEvent(repositoryUrl, null, SchemaJobEvent.SchemaJobEventKind.FAILED));
					} else {
						eventBus.post(new SchemaJobEvent(repositoryUrl, null, SchemaJobEvent.SchemaJobEventKind.CANCELLED));
					}
				}
			}

			private IStatus findAuthenticationError(Collection<IStatus> remoteErrors) {
				for (IStatus status : remoteErrors) {
					if (SyncStatus.isAuthenticationError(status)) {
						return status;
					}
				}
				return null;
			}

		});

		// Runs without taking the manager's lock. Remote and generation errors are merged into one
		// set and logged as one MultiStatus; warnings are logged as a separate one.
		job.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				Collection<IStatus> errors = new HashSet<IStatus>(job.getRemoteErrors());
				errors.addAll(job.getGenerateSchemaErrors());

				if (!errors.isEmpty()) {
					TasktopStatusHandler.log(constructMultistatus(repositoryUrl, errors, event.getResult()));
				}
				Collection<IStatus> warnings = job.getGenerateSchemaWarnings();
				if (!warnings.isEmpty()) {
					TasktopStatusHandler.log(new MultiStatus("com.selvovo.sync.core", IStatus.WARNING, warnings
							.toArray(new IStatus[warnings.size()]),
							Messages.GenerateSchemaJob_Warnings_During_Schema_Generation, null));
				}

			}
		});

		if (queueRemoteJob) {
			// Schedules from the running local job's done listener, so the remote job and its
			// SCHEDULED event come only after the local job ends.
			jobInProgress.addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					synchronized (SchemaJobManager.this) {
						job.schedule();
						eventBus.post(new SchemaJobEvent(cleanRepositoryUrl, null, SchemaJobEvent.SchemaJobEventKind.SCHEDULED));
					}
				}
			});

		} else {
			job.schedule();
			eventBus.post(new SchemaJobEvent(cleanRepositoryUrl, null, SchemaJobEvent.SchemaJobEventKind.SCHEDULED));
		}

		// Returned even when it is only queued and not yet scheduled.
		return job;
	}

	public synchronized Collection<IStatus> getErrorsForLastCompletedJob(String repositoryUrl, TaskSchemaScope scope) {
		repositoryUrl = StringUtil.trimSlash(repositoryUrl);
		RefreshSchemaJobErrors errors = lastCompletedJobErrors.get(repositoryUrl);
		if (errors == null) {
			// Empty when no job has finished for the URL or the last one had no errors.
			return Collections.emptySet();
		} else {
			return Collections.unmodifiableCollection(errors.getErrors(repositoryUrl, scope));
		}
	}

	public synchronized boolean didLastRunRefreshSchema(String repositoryUrl) {
		repositoryUrl = StringUtil.trimSlash(repositoryUrl);
		RefreshSchemaJobErrors errors = lastCompletedJobErrors.get(repositoryUrl);
		// False only when the last finished job had errors and its result was not
		// Status.OK_STATUS.
		if (errors == null || errors.didSchemaRefresh()) {
			return true;
		}
		return false;
	}

	/**
	 * Takes a "finished" message when result is OK and a "failed" one otherwise. For 45 errors it
	 * notes that only the first 30 are shown and adds the first 30 in the collection's iteration
	 * order. With an OK result each of them is copied as a WARNING.
	 */
	public static MultiStatus constructMultistatus(String repositoryUrl, Collection<IStatus> errors, IStatus result) {
		String message;
		if (result.isOK()) {
			message = NLS.bind(Messages.SchemaJobManager_finished_with_x_errors, repositoryUrl, errors.size());
		} else {
			message = NLS.bind(Messages.SchemaJobManager_failed_with_x_errors, repositoryUrl, errors.size());
		}

		if (errors.size() > MAX_ERRORS_LOGGED) {
			message += NLS.bind(Messages.SchemaJobManager_first_x_errors_shown, MAX_ERRORS_LOGGED);
		}

		IStatus[] errorsToLog = new IStatus[Math.min(MAX_ERRORS_LOGGED, errors.size())];
		Iterator<IStatus> errorIterator = errors.iterator();
		for (int i = 0; i < errorsToLog.length; ++i) {
			IStatus error = errorIterator.next();
			if (result.isOK()) {
				// This is just informational, not an error
				errorsToLog[i] = new Status(Status.WARNING, error.getPlugin(), error.getMessage(), error.getException());
			} else {
				errorsToLog[i] = error;
			}
		}

		// The MultiStatus always takes ERR_INTERNAL's code, whatever the result.
		return new MultiStatus("com.selvovo.sync.core", SyncStatusCode.ERR_INTERNAL.getCode(), errorsToLog, message,
				null);
	}
}
