/*
 * Runs the synchronization server as one long-lived job. onStart checks the license, the database
 * migration state and the configuration model, then opens persistence and builds the shared
 * ServerContext, context manager and candidate dispatcher. It then starts notification, history
 * trimming, change detection, worker jobs and the scheduler. Each onPoll reloads persisted sync
 * contexts and, only when no work is queued or active, runs change detection and stand-alone
 * queries; it then retries pending synchronizations at most every five seconds and hands a batch
 * of candidates to the dispatcher. Pause requests reach every worker job and the scheduler, and
 * onStop shuts services down, joins workers and detaches database logging.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.internal.sync.core.mail.EmailMessage;
import com.selvovo.internal.sync.core.mail.EmailMessageBuilder;
import com.selvovo.internal.sync.core.mail.EmailService;
import com.selvovo.internal.sync.core.notification.NotificationManager;
import com.selvovo.internal.sync.core.performance.PerformanceMetricsManager;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncHistoryTrimmingManager;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.core.persistence.SynchronizationLogAppender;
import com.selvovo.internal.sync.core.persistence.TaskMappingStats;
import com.selvovo.internal.sync.core.persistence.TaskSyncModelInitializer;
import com.selvovo.internal.sync.core.schema.SchemaJobManager;
import com.selvovo.internal.sync.core.script.SyncScriptEngine;
import com.selvovo.internal.sync.core.service.ISyncContextManagementService;
import com.selvovo.internal.sync.core.service.control.ServerState;
import com.selvovo.internal.sync.core.service.control.ServerStateChangeEvent;
import com.selvovo.internal.sync.core.service.license.LicenseStatus;
import com.selvovo.internal.sync.core.service.license.SyncLicenseService;
import com.selvovo.internal.sync.core.state.SyncContextDataStore;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.util.SyncRepositoryManager;
import com.selvovo.internal.sync.core.util.SyncRepositoryManagerValidator;
import com.selvovo.internal.sync.core.validation.ValidationReporter;
import com.selvovo.server.core.ServerJob;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.core.logging.ServerLogManager;
import com.selvovo.server.core.logging.SyncContextPersistenceAppender;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.change.ChangeDetectorService;
import com.selvovo.sync.core.persistence.DatabaseMigrationEvent;
import com.selvovo.sync.core.persistence.NotificationType;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;
import com.selvovo.sync.core.transformer.ConfigurationOutOfDateEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class SynchronizerJob extends ServerJob {

    private static final Logger logger = Logger.getLogger(SynchronizerJob.class);

    /**
     * Built near the middle of onStart from the model, context manager, persistence and monitor;
     * every worker job gets this same instance, and onPoll dereferences it, so polling needs a
     * start that got past that point.
     */
    private ServerContext serverContext;

    /**
     * Filled in onStart with one job per configured worker thread; setPauseRequested forwards to
     * each entry, and onStop stops, joins and then clears the list so a later start begins with no
     * stale workers.
     */
    private final List<WorkerJob> workerJobs = new ArrayList<WorkerJob>();

    private final PersistenceManager persistenceManager;

    private final IModelPersistenceService modelPersistenceService;

    private final PersonMonitorService personMonitorService;

    private final SynchronizerStats stats;

    /**
     * Created fresh in each onStart and set to null again in onStop, so it is null before the
     * first start and after every stop.
     */
    private SyncContextManager syncContextManager;

    /**
     * Starts at construction time, so the first retry of pending synchronizations happens no
     * earlier than five seconds after this job object was created.
     */
    private long lastRetriedPending = System.currentTimeMillis();

    /**
     * Operational model loaded at the start of onStart; getScripts, sendEmailNotification and most
     * startup steps read it, and onStop keeps it so scripts can still be torn down.
     */
    private TaskSyncModel syncModel;

    private final EventBus eventBus;

    private final NotificationManager notificationManager;

    private SyncHistoryTrimmingManager syncHistoryTrimmingManager;

    private final SyncMonitor syncMonitor;

    private final EmailService emailService;

    /**
     * Becomes the delegate of every SyncContextPersistenceAppender during onStart; onStop closes
     * it and clears those delegates.
     */
    private SynchronizationLogAppender databaseAppender;

    /**
     * Shares its BlockManager with the context manager; onPoll asks it whether candidates are
     * waiting and has it process the next batch.
     */
    private SyncCandidateDispatcher dispatcher;

    private final SyncStateManager stateManager;

    private PerformanceMetricsManager performanceMetricsManager;

    private final Tasks tasks;

    private final ISyncContextManagementService syncContextManagementService;

    /**
     * Set by start() and reset nowhere in this class; isRunningOrScheduledToRun uses it to count a
     * scheduled but not yet started job as active.
     */
    private final AtomicBoolean hasBeenScheduled = new AtomicBoolean(false);

    private final RepositoryAccessManager repositoryAccessManager;

    private final SyncTaskJobFactory syncTaskJobFactory;

    private final SchemaJobManager schemaJobManager;

    private final SyncLicenseService syncLicenseService;

    private final SyncSchedulerService syncSchedulerService;

    private final ChangeDetectorService changeDetectorService;

    private final TaskSyncModelInitializer modelInitializer;

    /**
     * Each dependency passes Preconditions.checkNotNull, so a missing injected service fails
     * construction with a NullPointerException instead of failing later inside onStart or onPoll.
     * The job name "Sync Manager" is passed to the ServerJob constructor.
     */
    @Inject
    SynchronizerJob(IModelPersistenceService modelPersistenceService, PersistenceManager persistenceManager,
            SyncStateManager stateManager, EventBus eventBus, PersonMonitorService personMonitorService,
            SynchronizerStats stats, SyncMonitor syncMonitor, EmailService emailService,
            Tasks tasks, ISyncContextManagementService syncContextManagementService,
            RepositoryAccessManager repositoryAccessManager, SyncTaskJobFactory syncTaskJobFactory,
            SchemaJobManager schemaJobManager, SyncLicenseService syncLicenseService,
            NotificationManager notificationManager, SyncSchedulerService syncSchedulerService,
            ChangeDetectorService changeDetectorService, TaskSyncModelInitializer modelInitializer) {
        super("Sync Manager");
        this.modelPersistenceService = Preconditions.checkNotNull(modelPersistenceService);
        this.persistenceManager = Preconditions.checkNotNull(persistenceManager);
        this.stateManager = Preconditions.checkNotNull(stateManager);
        this.eventBus = Preconditions.checkNotNull(eventBus);
        this.personMonitorService = Preconditions.checkNotNull(personMonitorService);
        this.stats = Preconditions.checkNotNull(stats);
        this.syncMonitor = Preconditions.checkNotNull(syncMonitor);
        this.emailService = Preconditions.checkNotNull(emailService);
        this.tasks = Preconditions.checkNotNull(tasks);
        this.syncContextManagementService = Preconditions.checkNotNull(syncContextManagementService);
        this.repositoryAccessManager = Preconditions.checkNotNull(repositoryAccessManager);
        this.syncTaskJobFactory = Preconditions.checkNotNull(syncTaskJobFactory);
        this.schemaJobManager = Preconditions.checkNotNull(schemaJobManager);
        this.syncLicenseService = Preconditions.checkNotNull(syncLicenseService);
        this.notificationManager = Preconditions.checkNotNull(notificationManager);
        this.syncSchedulerService = Preconditions.checkNotNull(syncSchedulerService);
        this.changeDetectorService = Preconditions.checkNotNull(changeDetectorService);
        this.modelInitializer = Preconditions.checkNotNull(modelInitializer);
    }

    /**
     * Fatal checks (license, migration, out-of-date configuration, model status, model
     * initialization, schema jobs in progress) all run before persistenceManager.start(), so a
     * rejected start throws without opening the database. A throw anywhere leaves later fields
     * such as dispatcher, serverContext or the trimming manager null, which is why onStop checks
     * them.
     */
    protected void onStart() throws CoreException {

        logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL,
                Messages.SynchronizerJob_Synchronizer_Starting));

        // Check the license
        LicenseStatus licenseStatus = syncLicenseService.start();
        // A status that cannot sync is logged and aborts the start with ERR_LICENSE; statuses that
        // can sync but carry an error or warning are only logged as info at 181, and startup
        // continues.
        if (!licenseStatus.getStatus().canSync()) {
            SyncStatus syncStatus = new SyncStatus(SyncStatusCode.ERR_LICENSE, licenseStatus.getMessage());
            logger.logStatus(syncStatus);
            throw new SyncException(syncStatus);
        }
        if (licenseStatus.getStatus().isError() || licenseStatus.getStatus().isWarning()) {
            logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, licenseStatus.getMessage()));
        }

        // Start repository access manager
        repositoryAccessManager.start();

        // Every later check and service reads this model, so it is loaded right after repository
        // access starts and before the migration test.
        syncModel = modelPersistenceService.getOperationalModel();

        // Check that the database does not need to be migrated
        if (persistenceManager.isMigrationRequired()) {
            // The event and the email go out before the throw so listeners and the configured
            // error address learn why the server refused to start.
            eventBus.post(new DatabaseMigrationEvent());
            sendEmailNotification();
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_DB_NEEDS_TO_BE_MIGRATED));
        }

        // Check if the configuration's version is out of date.

        if (syncModel.getMetadata().getVersion() != null && syncModel.getMetadata().isOutOfDate()) {
            // Skipped when the metadata has no version at all; only a versioned model marked out
            // of date blocks startup.
            eventBus.post(new ConfigurationOutOfDateEvent(syncModel));
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION_OUT_OF_DATE,
                    "synchronizer.xml"));
        }

        // matches(ERROR | CANCEL) is true when the severity is either bit, so warnings and info in
        // the loaded model let startup continue; the model's own status becomes the CoreException.
        if (syncModel.getStatus() != null && syncModel.getStatus().matches(IStatus.ERROR | IStatus.CANCEL)) {
            logger.logStatus(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
                    syncModel.getStatus().getException(), syncModel.getStatus().getMessage()));
            throw new CoreException(syncModel.getStatus());
        }

        IStatus initializationStatus = modelInitializer.initializeModel(syncModel);
        // Same rule as the model status above: only ERROR or CANCEL results from initializeModel
        // stop the start.
        if (initializationStatus.matches(IStatus.ERROR | IStatus.CANCEL)) {
            logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, initializationStatus.toString()));
            throw new CoreException(initializationStatus);
        }

        // If necessary, schedule jobs to update the repository settings for the referenced repositories.
        if (syncModel.getMetadata().isUpdateRepositoryConfigurationsOnStart() && !isStopRequested()) {
            // Schedules one configuration update job per distinct repository, and is skipped when
            // a stop was already requested.
            updateRepositoryConfigurations();
        } else {
            logger.debug("Skipping update of repository configurations.");
        }

        // Check to see if there are any schema jobs running that would break starting any sync jobs
        for (TaskMapping mapping : syncModel.getSyncModel().getTaskMapping()) {
            // Disabled mappings are ignored; for an enabled one, any repository URL with a schema
            // job in progress aborts the whole start with a warning-level SyncException.
            if (SyncUtils.isEnabled(mapping.getId())) {
                for (Repository repository : mapping.getRepository()) {
                    if (schemaJobManager.isJobInProgress(repository.getUrl())) {
                        throw new SyncException(new SyncStatus(SyncStatusCode.WARN_INTERNAL,
                                Messages.SynchronizerJob_Cannot_Start_Schema));
                    }
                }
            }
        }

        for (TaskSyncStrategy strategy : syncModel.getSynchronizationStrategies()) {
            if (SyncUtils.isEnabled(strategy.getId())) {
                // A missing schema on either side of an enabled strategy is only logged; the
                // server still starts.
                if (strategy.getSourceMetadata().getSchema() == null) {
                    logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, NLS.bind(
                            Messages.SynchronizerJob_Sarting_Without_Schema, strategy.getSourceMetadata().getUrl(),
                            strategy.getSourceMetadata().getScope())));
                }

                if (strategy.getTargetMetadata().getSchema() == null) {
                    logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, NLS.bind(
                            Messages.SynchronizerJob_Sarting_Without_Schema, strategy.getTargetMetadata().getUrl(),
                            strategy.getTargetMetadata().getScope())));
                }
            }
        }

        // Reading or writing the id file can throw SyncException here, which ends the start before
        // the database is opened.
        String serverId = getServerId();
        logger.debug("ServerId=" + serverId); //$NON-NLS-1$
        logger.debug("Server Version= " + SyncCore.getVersion()); //$NON-NLS-1$
        logger.debug("Configuration Folder: " + SyncCore.getConfigDirFile().getAbsolutePath()); //$NON-NLS-1$

        ValidationReporter validationReporter = new ValidationReporter();

        // Stats are started before createInfo registers each connector id at 268.
        stats.onStart();

        // Validate the synchronization strategies model
        for (TaskSyncStrategy syncStrategy : syncModel.getSynchronizationStrategies()) {
            TaskSyncStrategyMetadata sourceMetadata = syncStrategy.getSourceMetadata();
            logger.debug(sourceMetadata.toString());
            validationReporter.info("Checking configuration for sync connector: " + sourceMetadata.getId()); //$NON-NLS-1$
            SyncRepositoryManager repositoryManager = new SyncRepositoryManager(sourceMetadata, tasks);
            // Findings are only counted in validationReporter and printed as the summary at 351;
            // the shown code does not stop startup on any count.
            new SyncRepositoryManagerValidator(validationReporter, repositoryManager).validate();
            String id = sourceMetadata.getId();
            // Registers stats for every strategy's source id, including strategies that are
            // disabled.
            stats.createInfo(id);
        }

        // Now that the rest of the configuration has been validated, open the DB connection.
        persistenceManager.start();

        // One BlockManager is shared by the context manager and the dispatcher, so both see the
        // same blocks.
        BlockManager blockManager = new BlockManager();

        syncContextManager = new SyncContextManager(persistenceManager, eventBus, blockManager,
                new SyncContextDataStore());
        serverContext = new ServerContext(syncModel, syncContextManager, persistenceManager, stateManager, eventBus,
                stats, personMonitorService, serverId, syncMonitor);
        // The monitor gets the new context manager; onStop sets it back to null.
        syncMonitor.setSyncContextManager(syncContextManager);

        // Setup the dispatcher
        dispatcher = new SyncCandidateDispatcher(serverContext, blockManager);

        // Setup logging to the database
        databaseAppender = new SynchronizationLogAppender(persistenceManager);
        List<SyncContextPersistenceAppender> appenders = ServerLogManager
                .getAppenders(SyncContextPersistenceAppender.class);
        // When no SyncContextPersistenceAppender is attached yet, one is attached and the list is
        // read again, so the loop below always has at least one appender to point at the database
        // appender.
        if (0 == appenders.size()) {
            ServerLogManager.attachAppender(new SyncContextPersistenceAppender());

            appenders = ServerLogManager.getAppenders(SyncContextPersistenceAppender.class);
        }
        for (SyncContextPersistenceAppender parentAppender : appenders) {
            parentAppender.setDelegate(databaseAppender);
        }

        // Notification starts before trimming, the change detector and workers, so events raised
        // during the rest of startup can already be handled.
        notificationManager.start(syncModel);

        // Start log trimming before processing any candidates
        syncHistoryTrimmingManager = new SyncHistoryTrimmingManager(
                syncModel.getMetadata().getSyncHistoryTrimmingPolicyType(),
                syncModel.getMetadata().getSyncHistoryTrimmingPolicyParam(),
                persistenceManager.getSynchronizationLogStore());
        // Trimming runs with the model's policy type and parameter against the synchronization log
        // store before any candidate is processed.
        syncHistoryTrimmingManager.start();

        if (syncModel.getMetadata().isStartPaused()) {
            // Must happen before the worker loop, because each worker copies getStartPaused() at
            // 342.
            this.setStartPaused(true);
        }

        if (syncContextManager == null) {
            throw new IllegalStateException(
                    "No SyncContextManager registered.  Cannot restart SynchronizationJob that has been stopped.");
        }
        // Metrics are tied to the context manager created above; onStop stops them only when this
        // line was reached.
        performanceMetricsManager = new PerformanceMetricsManager(syncContextManager);

        // If configured, clean out the persisted queue before starting the change detector
        if (syncModel.getMetadata().isCleanQueue()) {
            // The queued contexts are either aborted or failed before the change detector starts
            // at 331.
            syncContextManagementService.abortQueuedSyncContexts();
        } else {
            // Fail for all queuedSyncContexts to retry them on startup
            syncContextManagementService.failQueuedSyncContexts();
        }

        // A detector left running by an earlier start is stopped first so it restarts with this
        // model's definitions and this dispatcher.
        if (changeDetectorService.isRunning()) {
            logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL,
                    "Change Detector was already running.  Stopping and restarting."));
            changeDetectorService.stop();
        }
        try {
            changeDetectorService.start(syncModel.getMetadata().getChangeDetectorDefinitions(), dispatcher,
                    syncContextManager);
        } catch (IllegalStateException e) {
            // An IllegalStateException from starting the detector is treated as a configuration
            // error and rethrown as a SyncException, ending the start.
            SyncStatus status = new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, e, e.getMessage());
            logger.logStatus(status);
            throw new SyncException(status);
        }

        // Start the worker threads
        for (int i = 1; i <= serverContext.getMetadata().getNumWorkerThreads(); ++i) {
            // Names run from SyncWorker-1 to SyncWorker-N; with three configured threads the jobs
            // are SyncWorker-1, -2 and -3, and zero or a negative count creates none.
            WorkerJob workerJob = new WorkerJob("SyncWorker-" + i, serverContext); //$NON-NLS-1$
            workerJob.setStartPaused(getStartPaused());
            workerJobs.add(workerJob);
            workerJob.schedule();
        }

        // Output summary message
        String msg = "Validation Result:\n" + "  Total    : " + validationReporter.getNumChecks() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "  Warnings : " + validationReporter.getNumWarnings() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "  Errors   : " + validationReporter.getNumErrors() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
        // Only the counts go to the log, and only at debug level.
        logger.debug(msg);

        // Output detail
        for (TaskMappingStats taskMappingStats : syncMonitor.getTaskMappingStats()) {
            logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, taskMappingStats.toString()));
        }

        // Flag test-mode
        if (syncModel.getMetadata().isTestMode()) {
            logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL,
                    Messages.SynchronizerJob_Server_Is_In_Test_Mode + serverContext.getHostname()));
        }

        // Output disabled mappings as info
        for (TaskMapping mapping : syncModel.getSyncModel().getTaskMapping()) {
            // Disabled mappings are reported here so an administrator sees which ones were skipped
            // by the schema check and the worker setup.
            if (!SyncUtils.isEnabled(mapping.getId())) {
                logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, "Task Mapping Disabled: " //$NON-NLS-1$
                        + mapping.getDisplayName() + " (" + mapping.getId() + ")")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // Output info about overriding defaults
        if (!syncModel.getMetadata().isRepairProxyAssociations()) {
            logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL,
                    "repair-proxy-associations is disabled.  This is not recommended.  Duplicate proxy tasks" //$NON-NLS-1$
                            + " can be created under some conditions.  See the Tasktop Sync User Guide" //$NON-NLS-1$
                            + " for more information.")); //$NON-NLS-1$
        }

        // Let scripts setup
        for (SyncScriptEngine script : getScripts()) {
            // Each distinct script engine from getScripts is set up once; onStop tears the same
            // set down.
            script.setupScript();
        }

        try {
            // A scheduler still running from an earlier start is stopped and restarted with this
            // model's job definitions.
            if (syncSchedulerService.isRunning()) {
                logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL,
                        "Scheduler was already running.  Stopping and restarting."));
                syncSchedulerService.stop(true);
            }
            syncSchedulerService.start(syncModel.getMetadata().getSyncSchedulableJobDefinitions(), 5);
        } catch (SyncException e) {
            // Scheduler failures are only logged, so the server still reaches STARTED without
            // scheduled jobs.
            logger.logStatus(e.getSyncStatus());
        }

        // STARTED is posted only when every step above completed without throwing.
        eventBus.post(new ServerStateChangeEvent(ServerState.STARTED));

        logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, Messages.SynchronizerJob_Synchronizer_Started));
    }

    /**
     * Collects the scripts of every strategy, enabled or not, into a HashSet, so an engine that
     * several strategies share appears once. Before onStart loads the model the result is empty.
     */
    protected Collection<SyncScriptEngine> getScripts() throws SyncException {
        Set<SyncScriptEngine> allScripts = Sets.<SyncScriptEngine> newHashSet();
        if (syncModel != null) {

            for (TaskSyncStrategy synchronizationStrategy : syncModel.getSynchronizationStrategies()) {
                allScripts.addAll(synchronizationStrategy.getScripts());
            }
        }

        return allScripts;
    }

    private void sendEmailNotification() {

        // The recipient is the email address configured for the ERROR notification type; the
        // builder may return null, and then no mail is sent.
        EmailMessage email = EmailMessageBuilder.createDatabaseMigrationErrorEmail(syncModel.getMetadata()
                .getEmailAddress(NotificationType.ERROR.name()));

        if (email != null) {
            // safeSendMail is used because this runs just before a SyncException is thrown at 193.
            emailService.safeSendMail(email);
        }
    }

    private void updateRepositoryConfigurations() {
        // A set of both sides of each strategy, so a repository shared by strategies gets a single
        // job: strategies A to B and A to C give three update jobs, for A, B and C.
        Set<TaskRepository> repositories = new HashSet<TaskRepository>();
        for (TaskSyncStrategy strategy : syncModel.getSynchronizationStrategies()) {
            TaskRepository sourceRepository = tasks.getTaskRepository(strategy.getSourceMetadata()
                    .getRepositoryConnectorKind(), strategy.getSourceMetadata().getUrl());
            TaskRepository targetRepository = tasks.getTaskRepository(strategy.getTargetMetadata()
                    .getRepositoryConnectorKind(), strategy.getTargetMetadata().getUrl());
            repositories.add(sourceRepository);
            repositories.add(targetRepository);

        }
        for (TaskRepository repository : repositories) {
            Job updateJob = syncTaskJobFactory.createUpdateRepositoryConfigurationJob(repository);
            updateJob.schedule();
        }
    }

    /**
     * Forwards the flag to every worker, then pauses a running scheduler that is not already
     * paused, or resumes one that is paused. The matching server state event is posted in both
     * cases.
     */
    @Override
    public void setPauseRequested(boolean pauseRequested) {
        super.setPauseRequested(pauseRequested);
        for (WorkerJob workerJob : workerJobs) {
            workerJob.setPauseRequested(pauseRequested);
        }
        if (pauseRequested) {
            if (syncSchedulerService.isRunning() && !syncSchedulerService.isPaused()) {
                try {
                    syncSchedulerService.pause();
                } catch (SyncException e) {
                    logger.logStatus(e.getSyncStatus());
                }
            }
            // Blocks the caller until the change detector's running jobs finish, so no detection
            // is still in progress when the pause returns.
            changeDetectorService.waitForAllJobsToFinish();
        } else {
            if (syncSchedulerService.isRunning() && syncSchedulerService.isPaused()) {
                try {
                    syncSchedulerService.resume();
                } catch (SyncException e) {
                    logger.logStatus(e.getSyncStatus());
                }
            }
        }
        eventBus.post(new ServerStateChangeEvent(pauseRequested ? ServerState.PAUSED : ServerState.STARTED));
    }

    /**
     * Called repeatedly while the job runs; it needs the dispatcher, server context and context
     * manager built in onStart.
     */
    public void onPoll() throws InterruptedException {

        // Reload persisted sync requests that have not yet been added
        serverContext.getSyncContextManager().checkPersistedSyncContexts();

        // New work is generated only when the server is idle: no dispatcher candidates, no active
        // contexts and an empty queue. While work is outstanding, local change checks, postponed
        // detectors and stand-alone queries wait for a later poll.
        if (!dispatcher.hasSyncCandidates()
                && syncContextManager.getActiveSyncContextModelsSize() == 0
                && syncContextManager.getSyncContextQueueSize() == 0) {

            if (changeDetectorService.isRunning()) {
                changeDetectorService.checkForChangesLocally();
                changeDetectorService.runPostponedChangeDetectors();
            }

            checkRunStandaloneQueries();

        }

        // Check if still pending synchronization needs to be retried
        checkPendingSynchronizations();

        // Process the next batch of sync candidates
        try {
            // A CoreException from the batch is logged and the poll returns normally, so the next
            // poll tries again.
            dispatcher.processCandidateBatch();
        } catch (CoreException e) {
            logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, e.getStatus().getMessage()));
        }

    }

    /**
     * Each step checks for null or catches its own exception and logs it, so one failing service
     * does not keep later services running. The checks let onStop run after an onStart that threw
     * part way through.
     */
    protected void onStop() {

        // Stop the license checker
        try {
            syncLicenseService.stop();
        } catch (SyncException e) {
            logger.logStatus(e.getSyncStatus());
        }

        // Stop the stats aggregation
        if (stats != null) {
            // stats is final and was checked non-null in the constructor.
            stats.onStop();
        }

        if (changeDetectorService.isRunning()) {
            try {
                changeDetectorService.stop();
            } catch (IllegalStateException e) {
                logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, String.format(
                        "Error stopping change detector service: %s", e.getMessage())));
            }
        }

        // Stop the scheduler service
        if (syncSchedulerService.isRunning()) {
            try {
                syncSchedulerService.stop(false);
            } catch (SyncException e) {
                logger.logStatus(e.getSyncStatus());
            }
        }
        
        // Stop the worker threads
        for (WorkerJob workerJob : workerJobs) {
            // All workers are asked to stop before any is joined, so they wind down in parallel
            // rather than one after another.
            workerJob.requestStop();
        }
        for (WorkerJob workerJob : workerJobs) {
            try {
                // An interrupted join is logged and the loop moves on to join the next worker.
                workerJob.join();
            } catch (InterruptedException e) {
                logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, workerJob.getName()
                        + " interrupted during shut-down.")); //$NON-NLS-1$
            }
        }
        // Cleared so a later onStart does not pause, stop or join these finished workers.
        workerJobs.clear();

        // Let scripts tear down
        try {
            // syncModel is still set here, so the same scripts that were set up are torn down;
            // each teardown failure is logged on its own and the rest still run.
            for (SyncScriptEngine script : getScripts()) {
                try {
                    script.teardownScript();
                } catch (SyncException e) {
                    logger.logStatus(e.getSyncStatus());
                }
            }
        } catch (SyncException e) {
            logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, "Error gathering scripts for teardown"));
        }

        // Stop the database appender
        if (databaseAppender != null) {
            databaseAppender.close();
        }
        List<SyncContextPersistenceAppender> appenders = ServerLogManager
                .getAppenders(SyncContextPersistenceAppender.class);
        for (SyncContextPersistenceAppender parentAppender : appenders) {
            // After closing the database appender, the delegates are cleared so the persistence
            // appenders stop forwarding log entries to it.
            parentAppender.clearDelegate();
        }

        if (syncMonitor != null) {
            if (syncContextManager != null) {
                // Detaches the context manager from the monitor before dropping the field, so
                // onPoll and the getter see null after a stop.
                syncMonitor.setSyncContextManager(null);
                syncContextManager = null;
            }
        }

        // Started only near the end of onStart(), so a start that failed before it has nothing to stop.
        if (notificationManager.isRunning()) {
            notificationManager.stop();
        }

        if (syncHistoryTrimmingManager != null) {
            // Null when onStart threw before the trimming manager was created.
            syncHistoryTrimmingManager.stop();
        }

        if (performanceMetricsManager != null) {
            performanceMetricsManager.stop();
        }

        // Stopped last among the services, mirroring its start as one of the first steps of
        // onStart.
        repositoryAccessManager.stop();

        logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, Messages.SynchronizerJob_Synchronizer_Stopped));
        // STOPPED is posted after every step above has run.
        eventBus.post(new ServerStateChangeEvent(ServerState.STOPPED));
    }

    /**
     * Determine if any stand-alone queries should be run.
     */
    private void checkRunStandaloneQueries() {

        /*
         * toRun maps a connector kind to another map, which maps the repository url to a set of stand
         * alone queries.  This hierarchical map is used because each synchronize queries job created below
         * requires a connector and a repository.
         */
        Map<String, Map<String, Set<RepositoryQuery>>> toRun = new HashMap<String, Map<String, Set<RepositoryQuery>>>();

        // Reads every query the tasks service knows, including queries that belong to no strategy.
        for (RepositoryQuery query : this.tasks.getQueries()) {
            // Check if we should skip checking this one
            if (query.isSynchronizing()) {
                // A query marked synchronizing at 671 is skipped until that flag is reset, so a
                // running query is never scheduled twice.
                continue;
            }
            String queryIntervalValue = query
                    .getAttribute("com.selvovo.server.sync.interval");
            if (queryIntervalValue == null) {
                // A query without the interval attribute is never run from here.
                continue;
            }
            /*
             * Find the interval in milliseconds the user specified between queries.  Ignore queries
             * that are declared to run only when forced to.  In order to avoid spinning, catch
             * exceptions.
             */
            long queryIntervalMs = 0;          
            try {
                // On a parse failure the value is logged and queryIntervalMs keeps its initial 0.
                queryIntervalMs = Long.parseLong(queryIntervalValue);
            } catch (NumberFormatException nfe) {
                logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, nfe, NLS.bind(
                        Messages.SynchronizerJob_Query_Interval_Is_Not_Integer, queryIntervalValue, query.getSummary())));
            }
            long queryLastRunMs = 0;
            // A missing or unparsable last-run value leaves queryLastRunMs at 0, so the query
            // counts as never run and is due at once unless its interval is negative.
            String queryLastRunValue = query.getAttribute("com.selvovo.server.query.last.run");
            if (queryLastRunValue != null) {
                try {
                    queryLastRunMs = Long.parseLong(queryLastRunValue);
                } catch (NumberFormatException e) {
                    logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e, NLS.bind(
                            Messages.SynchronizerJob_28, queryLastRunValue, query.getSummary())));
                }
            }

            // Check if it is time to run this query
            long now = Calendar.getInstance().getTime().getTime();
            // The gap must be strictly greater than the interval. With an interval of 300000 and a
            // last run at 1000000, a poll at 1300000 waits (gap 300000), while one at 1300001
            // runs; a negative interval never matches.
            if (queryIntervalMs >= 0 && now - queryLastRunMs > queryIntervalMs) {
                // Add the query to the list to run
                Map<String, Set<RepositoryQuery>> queriesByRepo = toRun.get(query.getConnectorKind());
                if (queriesByRepo == null) {
                    queriesByRepo = new HashMap<String, Set<RepositoryQuery>>();
                    toRun.put(query.getConnectorKind(), queriesByRepo);
                }
                Set<RepositoryQuery> queries = queriesByRepo.get(query.getRepositoryUrl());
                if (queries == null) {
                    queries = new HashSet<RepositoryQuery>();
                    queriesByRepo.put(query.getRepositoryUrl(), queries);
                }
                // The last-run time is written when the query is selected, not when its job
                // finishes, so the next interval is measured from this poll.
                query.setAttribute("com.selvovo.server.query.last.run", Long.toString(now));
                queries.add(query);
            }
        }

        // Run the queries
        for (Map.Entry<String, Map<String, Set<RepositoryQuery>>> connectorEntry : toRun.entrySet()) {
            /*
             * Note the homework done above to get queries segregated by connector and repository.
             * Follow the reference trail to get the three values we need (connector, repository, queries).
             */
            String connectorKind = connectorEntry.getKey();
            // Looked up once per connector kind and reused for every repository under it.
            AbstractRepositoryConnector connector = this.tasks.getRepositoryConnector(connectorKind);

            for (Map.Entry<String, Set<RepositoryQuery>> repoEntry : connectorEntry.getValue().entrySet()) {
                String repositoryUrl = repoEntry.getKey();
                TaskRepository repository = this.tasks.getRepository(connectorKind, repositoryUrl);

                Set<RepositoryQuery> queries = repoEntry.getValue();
                for (RepositoryQuery query : queries) {
                    // Each query is marked synchronizing before the job is scheduled, so the next
                    // poll skips it at 606.
                    query.setSynchronizing(true);
                    if (logger.isTraceEnabled()) {
                        logger.trace("Running query: " + query.getSummary());
                    }
                }

                // One job per connector and repository pair, carrying every query due for that
                // repository.
                this.syncTaskJobFactory.createSynchronizeQueriesJob(connector, repository, queries).schedule();
            }
        }
    }

    private void checkPendingSynchronizations() {
        // Check if paused
        if (isPauseRequested()) {
            // While paused, nothing is retried and lastRetriedPending is not advanced, so after a
            // resume the first poll retries at once if five seconds have already passed.
            return;
        }

        // Check if time to retry
        long retryPendingInterval = 5 * 1000L;
        // With the last retry at 10000 ms, a poll at 14999 does nothing and one at 15000 retries.
        if (System.currentTimeMillis() >= lastRetriedPending + retryPendingInterval) {
            try {
                syncContextManager.retryPending(false);
            } catch (SyncException e) {
                logger.logStatus(e.getSyncStatus(), e);
            }
            // The timestamp advances even after a failed retry, so a failing retry runs at most
            // once per five seconds instead of on every poll.
            lastRetriedPending = System.currentTimeMillis();
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public SyncContextManager getSyncContextManager() {
        // Null before the first onStart creates it and again after onStop.
        return syncContextManager;
    }

    public ServerContext getServerContext() {
        // Null until onStart gets past the point where the context is built.
        return serverContext;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public ISyncContextManagementService getSyncContextManagementService() {
        return syncContextManagementService;
    }

    public TaskSyncModel getSyncModel() {
        // Null until onStart loads the operational model; onStop leaves it set.
        return syncModel;
    }

    /**
     * The server id consists of a random value stored in a file in the user's
     * home folder and the md5 checksum of the actual workspace location.
     */
    private String getServerId() throws SyncException {
        // open file in user's home
        String userHomeProperty = System.getProperty("user.home"); //$NON-NLS-1$
        // fallback to a random uuid
        String userHomeId = UUID.randomUUID().toString();

        // Without a user.home property the random UUID is used and not stored, so each start gets
        // a new id.
        if (userHomeProperty != null) {
            File userHome = new File(userHomeProperty);
            File serverIdFile = new File(userHome, ".tasktopsync");

            // An existing file supplies its first line as the id; an empty file leaves the newly
            // generated UUID in place without writing it back.
            if (serverIdFile.exists()) {
                try {
                    List<String> lines = IOUtils.readLines(new FileInputStream(serverIdFile));
                    if (lines != null && lines.size() > 0) {
                        userHomeId = lines.get(0);
                    }
                } catch (FileNotFoundException ex) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, ex));
                } catch (IOException ex) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, ex));
                }
            } else {
                try {
                    // A missing file is created holding the generated UUID, so later starts reuse
                    // the same id.
                    IOUtils.write(userHomeId, new FileOutputStream(serverIdFile));
                } catch (FileNotFoundException ex) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, ex));
                } catch (IOException ex) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_GENERAL_IO, ex));
                }
            }
        }

        // Hashing the workspace path gives servers that share a user home different ids when their
        // workspaces differ.
        String workspaceDir = Platform.getLocation().toFile().toString();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
        } catch (NoSuchAlgorithmException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
        }
        byte[] digest = md.digest(workspaceDir.getBytes());
        // Signum 1 reads the 16 digest bytes as an unsigned number, so the decimal string never
        // has a minus sign and has at most 39 digits.
        BigInteger intValue = new BigInteger(1, digest);

        // The id is the stored or generated UUID text, a dash and that decimal number.
        return userHomeId + "-" + intValue; //$NON-NLS-1$

    }

    public void forceChangeDetection() {
        // Asks the change detector to check the repositories now, whether or not the server is
        // idle.
        changeDetectorService.checkForChangesInRepository();
    }

    public IModelPersistenceService getModelPersistenceService() {
        return modelPersistenceService;
    }

    public PersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    public SyncStateManager getStateManager() {
        return stateManager;
    }

    public SyncCandidateDispatcher getSyncCandidateDispatcher() {
        return dispatcher;
    }

    public void retryErrors() throws CoreException {
        // Each model in error is retried through its source URL, and also through its proxy URL
        // when one is set. A CoreException from any retry leaves the loop, so the remaining models
        // are not retried.
        Collection<SyncContextModel> errors = syncMonitor.getErrorSyncContextModels();

        for (SyncContextModel m : errors) {
            logger.debug("Retrying task in error, source url " + m.getSourceUrl()); //$NON-NLS-1$
            retryError(m.getSourceUrl(), m.getSourceConnectorKind());
            if (m.getProxyUrl() != null) {
                logger.debug("Retrying task in error, proxy url " + m.getProxyUrl()); //$NON-NLS-1$
                retryError(m.getProxyUrl(), m.getProxyConnectorKind());
            }
        }
    }

    public void retryError(String sourceUrl, String connectorKind) throws CoreException {
        // Eclipse Assert throws an AssertionFailedException on a null argument before any
        // synchronization is requested.
        Assert.isNotNull(sourceUrl);
        Assert.isNotNull(connectorKind);

        syncContextManagementService.forceSynchronize(sourceUrl, connectorKind, false);
    }

    public void start() {
        // The flag is set before scheduling, so isRunningOrScheduledToRun reports true as soon as
        // this call returns, even before the job begins to run.
        hasBeenScheduled.set(true);
        super.schedule();
    }

    public boolean isRunningOrScheduledToRun() {
        // True while the job is running, or after start() has been called while hasStarted() still
        // reports false; before any start() call only isRunning() counts.
        return isRunning() || (hasBeenScheduled.get() && !hasStarted());
    }
}
