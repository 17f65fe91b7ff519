package com.selvovo.internal.sync.core;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.internal.sync.core.mail.EmailService;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.core.schema.SchemaJobManager;
import com.selvovo.internal.sync.core.schema.SchemaPersistenceManager;
import com.selvovo.internal.sync.core.service.ISyncContextManagementService;
import com.selvovo.server.core.ServerJobEventHandler;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncModelMetadata;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.sync.core.persistence.service.TaskMappingTemplateService;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * This is the core synchronization service. Internally, the synchronizer manages the persistence manager and creates
 * the synchronizer job instance.
 */
public class Synchronizer {

	private static final Logger logger = Logger.getLogger(Synchronizer.class);
	private SynchronizerJob syncJob;

	private final File configurationFile;
	private final PersistenceManager persistenceManager;
	private final SchemaPersistenceManager schemaPersistenceManager;
	private final SchemaJobManager schemaJobManager;
	private final PersonMonitorService personMonitorService;
	private final TaskMappingTemplateService taskMappingTemplateService;
	private final IModelPersistenceService modelPersistenceService;
	private final SynchronizerStats stats;
	private final EmailService emailService;
	private final SyncMonitor syncMonitor;
	private final Set<ServerJobEventHandler> syncJobEventHandlers = new HashSet<ServerJobEventHandler>();
	private final AtomicBoolean restartInProgress = new AtomicBoolean(false);
	private boolean restartPaused = false;
	private final Tasks tasks;
	private final SyncStateManager stateManager;
	private final EventBus eventBus;
	private final Provider<SynchronizerJob> syncJobProvider;
	private final Provider<ISyncContextManagementService> syncContextManagementService;
	private final SyncSchedulerService syncSchedulerService;

	@Inject
	Synchronizer(@Named("xmlConfig") File configurationFile, PersistenceManager persistenceManager,
			SchemaPersistenceManager schemaPersistenceManager, SchemaJobManager schemaJobManager,
			PersonMonitorService personMonitorService, IModelPersistenceService modelPersistenceService,
			TaskMappingTemplateService taskMappingTemplateService, SynchronizerStats stats, SyncMonitor syncMonitor,
			Tasks tasks, SyncStateManager stateManager, EventBus eventBus, Provider<SynchronizerJob> syncJobProvider,
			EmailService emailService, Provider<ISyncContextManagementService> syncContextManagementService,
			SyncSchedulerService syncSchedulerService) {
		this.configurationFile = checkNotNull(configurationFile);
		this.persistenceManager = checkNotNull(persistenceManager);
		this.schemaPersistenceManager = checkNotNull(schemaPersistenceManager);
		this.schemaJobManager = checkNotNull(schemaJobManager);
		this.personMonitorService = checkNotNull(personMonitorService);
		this.modelPersistenceService = checkNotNull(modelPersistenceService);
		this.taskMappingTemplateService = checkNotNull(taskMappingTemplateService);
		this.stats = checkNotNull(stats);
		this.syncMonitor = checkNotNull(syncMonitor);
		this.tasks = checkNotNull(tasks);
		this.stateManager = checkNotNull(stateManager);
		this.eventBus = checkNotNull(eventBus);
		this.syncJobProvider = checkNotNull(syncJobProvider);
		this.emailService = checkNotNull(emailService);
		this.syncContextManagementService = checkNotNull(syncContextManagementService);
		this.syncSchedulerService = checkNotNull(syncSchedulerService);

		// The persistence manager must be handed over unstarted.
		checkState(!persistenceManager.isStarted(), "persistence manager should not be started");
	}

	/**
	 * The configuration file the synchronizer is in use.
	 */
	public File getConfigurationFile() {
		return configurationFile;
	}

	public EmailService getEmailService() {
		return emailService;
	}

	/**
	 * Start the synchronizer if it was not already started.
	 */
	public synchronized void start() {
		// On a running job, start only clears a pending pause; it never creates a second job.
		if (isRunning()) {
			if (syncJob.isPauseRequested()) {
				syncJob.setPauseRequested(false);
			}
			return;
		}

		// A job instance is never started twice. A fresh one comes from the provider when there is
		// none, when the current one has already started, or when its status is not OK.
		if (syncJob == null || syncJob.hasStarted() || !syncJob.getStatus().isOK()) {
			syncJob = syncJobProvider.get();
		}

		// restartPaused applies to one start only, so it is reset right after being handed to the
		// job.
		syncJob.setStartPaused(restartPaused);
		restartPaused = false;
		// Every job gets all registered handlers, including those added before any job existed.
		syncJob.addHandlers(syncJobEventHandlers);

		syncJob.start();
	}

	public PersonMonitorService getPersonMonitorService() {
		return personMonitorService;
	}

	/**
	 * Stop the synchronizer if it was in started or paused state
	 */
	public synchronized void stop() {
		// Only requests a stop; the job finishes on its own. A repeated stop is a no-op.
		if (!isRunning() || syncJob.isStopRequested()) {
			return;
		}
		syncJob.requestStop();
	}

	public synchronized void stopAndWait() {
		if (!isRunning()) {
			return;
		}

		if (syncJob != null) {
			syncJob.requestStopWait();
		}
	}

	/**
	 * Pause the synchronizer if it was in started state
	 */
	public synchronized void pause() {
		// Pausing only sets a flag on the job. It does nothing once a stop or pause is already
		// pending.
		if (!isRunning() || syncJob.isStopRequested() || syncJob.isPauseRequested()) {
			return;
		}
		syncJob.setPauseRequested(true);
	}

	/**
	 * Determine if the synchronizer stop was requested
	 * 
	 * @return true if went synchronizer stop was requested
	 */
	public synchronized boolean isStopRequested() {
		// With no job yet, a stop counts as requested.
		if (syncJob == null || syncJob.isStopRequested()) {
			return true;
		}
		return false;
	}

	/**
	 * Determine if the synchronizer paused was requested
	 * 
	 * @return true if the synchronizer paused was requested
	 */
	public synchronized boolean isPauseRequested() {
		if (syncJob == null || !syncJob.isPauseRequested()) {
			return false;
		}
		return true;
	}

	/**
	 * Determine if the synchronizer was in started or paused state
	 * 
	 * @return true if the synchronizer was in started or paused state
	 */
	public synchronized boolean isRunning() {
		// A job whose status is not OK counts as not running, even if it is still scheduled.
		if (syncJob == null || !syncJob.isRunningOrScheduledToRun() || !syncJob.getStatus().isOK()) {
			return false;
		}
		return true;
	}

	public synchronized boolean isStarted() {
		if (syncJob == null || !syncJob.isStarted()) {
			return false;
		}
		return true;
	}

	public TaskSyncModelMetadata getMetadata() {
		TaskSyncModel syncModel = getSyncModelInUse();
		return syncModel == null ? null : syncModel.getMetadata();
	}

	/**
	 * Access the sync model that is currently in use and in which the the synchronizer was operating (e.g. started or
	 * paused)
	 */
	public synchronized TaskSyncModel getSyncModelInUse() {
		try {
			if (syncJob == null) {
				// synchronizer not in previous use; provide the operational model
				return modelPersistenceService.getOperationalModel();
			} else {
				// A job that exists but has no model yet falls back to the operational model.
				TaskSyncModel model = syncJob.getSyncModel();
				if (model != null) {
					return model;
				} else {
					return modelPersistenceService.getOperationalModel();
				}
			}
		} catch (CoreException e) {
			// A failure to load the operational model yields null rather than an exception.
			// getMetadata then also returns null.
			return null;
		}
	}

	/**
	 * Access the synchronization stats
	 */
	public SynchronizerStats getStats() {
		return stats;
	}

	public synchronized void forceChangeDetection() {
		if (!isStarted()) {
			return;
		}
		syncJob.forceChangeDetection();
	}

	/**
	 * Access the persistence manager.
	 */
	public PersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	public SchemaPersistenceManager getSchemaPersistenceManager() {
		return schemaPersistenceManager;
	}

	public SchemaJobManager getSchemaJobManager() {
		return schemaJobManager;
	}

	public SyncStateManager getStateManager() {
		return stateManager;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	/**
	 * Convenience accessor for the sync context management service.
	 */
	public ISyncContextManagementService getSyncContextManagementService() {
		// The provider is consulted on every call rather than resolved once at construction.
		return syncContextManagementService.get();
	}

	public SyncSchedulerService getSyncSchedulerService() {
		return syncSchedulerService;
	}

	public synchronized void addSyncJobEventHandler(ServerJobEventHandler handler) {
		syncJobEventHandlers.add(handler);
		// Handlers are kept in the set for future jobs and also attached to the current job, if
		// any.
		if (syncJob != null) {
			syncJob.addHandler(handler);
		}
	}

	public void removeSyncJobEventHandler(ServerJobEventHandler handler) {
		syncJobEventHandlers.remove(handler);

		// Only a running job has the handler removed. A stopped job keeps it, but a later job
		// won't receive it.
		if (isRunning()) {
			syncJob.removeHandler(handler);
		}
	}

	/**
	 * Restart the synchronization logic. This should caused the Synchronizer to refresh it configuration data.
	 */
	public synchronized void restart() {
		// If nothing is running, a restart is just a start. Any restartPaused value left from an
		// earlier restart is applied and cleared there.
		if (!isRunning()) {
			start();
			return;
		}
		// A second restart while one is pending is ignored. The listener already registered will
		// start the new job.
		if (restartInProgress.get()) {
			// restart is in progress
			return;
		}
		restartInProgress.set(true);
		// Records whether the current job was paused, so the replacement job starts paused too.
		// start() reads this flag and clears it.
		restartPaused = syncJob.isPauseRequested();
		// The listener is registered before stop() so it cannot miss the job's completion. done()
		// calls the synchronized start() from the job's thread, so it waits for this lock to be
		// released. Only then is the in-progress flag cleared.
		syncJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				// Once the job has finished, restart it.
				start();
				restartInProgress.set(false);
			}
		});
		stop();
	}

	public synchronized void cleanActiveQueue() {
		logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, Messages.Synchronizer_Cleaning_Persistence_Queue));
		if (!isRunning()) {
			// With no running job, the queue is cleaned at once and no job is started.
			cleanActiveQueueInternal();
			return;
		}

		// Unlike restart(), this does not check for a pending restart. It marks one and chains its
		// own listener.
		restartInProgress.set(true);
		restartPaused = syncJob.isPauseRequested();
		// When the job finishes, queued contexts are aborted first and then a new job is started.
		// This keeps the abort from running while a job is still working the queue.
		syncJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				// Once the job has finished, clean the queue
				cleanActiveQueueInternal();
				start();
				restartInProgress.set(false);
			}
		});
		stop();
	}

	private void cleanActiveQueueInternal() {
		try {
			syncContextManagementService.get().abortQueuedSyncContexts();
		} catch (SyncException e) {
			logger.logStatus(e.getSyncStatus(), e);
		}
	}

	public boolean isRestartInProgress() {
		return restartInProgress.get();
	}

	/**
	 * Shutdown the synchronizer.
	 */
	public void shutdown() {

		stop();

		// The job is joined before the persistence manager is stopped, so the job never runs
		// against stopped persistence.
		try {
			if (syncJob != null) {
				syncJob.join();
			}
		} catch (InterruptedException e) {
			// An interrupted wait is logged, and persistence is stopped anyway.
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
					Messages.Synchronizer_Interrupted_During_Shutdown));
		}

		persistenceManager.stop();
	}

	public ISyncMonitor getSyncMonitor() {
		return syncMonitor;
	}

	public void markForSynchronization(ITask task) throws CoreException {
		syncContextManagementService.get().forceSynchronize(task.getUrl(), task.getConnectorKind(), true);
	}

	public void retryErrors() throws CoreException {
		if (syncJob != null) {
			syncJob.retryErrors();
		}
	}

	public void retryError(String sourceUrl, String connectorKind) throws CoreException {
		syncContextManagementService.get().forceSynchronize(sourceUrl, connectorKind, false);
	}

	public Tasks getTasks() {
		return tasks;
	}

	public TaskMappingTemplateService getTaskMappingTemplateService() {
		return taskMappingTemplateService;
	}

	public IModelPersistenceService getModelPersistenceService() {
		return modelPersistenceService;
	}

	@VisibleForTesting
	public SynchronizerJob getSyncJob() {
		return syncJob;
	}

	@VisibleForTesting
	public void setSyncJob(SynchronizerJob syncJob) {
		this.syncJob = syncJob;
	}

	@VisibleForTesting
	public synchronized void createSyncJob() {
		/**
		 * Force the creation of SynchronizerJob so that it can be subscribed to for Sync Job Events. In general this
		 * unnecessary as the sync job creation will be handled in the start/stop/etc calls as well. but this is
		 * required for testing when need to observe that job yet it hasn't started yet
		 */
		syncJob = syncJobProvider.get();
	}
}
