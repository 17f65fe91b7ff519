/*
 * Emails notices about sync errors, adapter authentication failures, statistics and usage metrics
 * to the addresses that the task sync model's metadata lists for each notification type. start
 * stores a model and registers with the event bus, and stop unregisters and clears it. While no
 * model is held, each send path reads the operational model from persistence instead, and logs or
 * throws when none exists. Error events are queued in toNotify, which event handlers and notifyJob
 * share under its monitor: the first error goes out at once, and later ones within the delay
 * window are batched into one email. Every send first checks, through canSendEmailsOf, that the
 * type has addresses.
 */
package com.selvovo.internal.sync.core.notification;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;
import com.selvovo.internal.sync.core.ISyncMonitor;
import com.selvovo.internal.sync.core.PersonMonitorService;
import com.selvovo.internal.sync.core.SyncAdapterAuthenticationErrorEvent;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.mail.EmailMessage;
import com.selvovo.internal.sync.core.mail.EmailMessageBuilder;
import com.selvovo.internal.sync.core.mail.EmailService;
import com.selvovo.internal.sync.core.service.event.UsageMetricsEmailGenerator;
import com.selvovo.internal.sync.core.service.license.SyncLicenseService;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.server.core.events.EventBus;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncModelMetadata;
import com.selvovo.sync.core.persistence.NotificationType;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

public class NotificationManager {

    private static Logger logger = Logger.getLogger(NotificationManager.class);

    /** one day **/
    protected static final long STATS_DELAY = 24 * 60 * 60 * 1000;

    /**
     * duration between "set"s of error events, in milliseconds
     */
    protected static final long NOTIFICATION_DELAY = 10 * 60 * 1000;

    private final EventBus eventBus;

    /**
     * Present only between start and stop; every send path prefers it and otherwise falls back to
     * readModel.
     */
    private Optional<TaskSyncModel> activeModel;

    /**
     * Runs once the delay set in errorOccurred has passed, and drains the whole queue into one
     * email; it reports OK whether or not a mail went out.
     */
    private final Job notifyJob = new Job("Sending Tasktop Synchronizer Emails") {

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            sendErrors();
            return Status.OK_STATUS;
        }
    };

    /**
     * Pending error events, guarded by their own monitor rather than the manager's, so start and
     * stop never contend with error queuing.
     */
    private final Collection<SyncContextEvent> toNotify = new ArrayList<SyncContextEvent>();
    private final EmailService emailService;
    private final UsageMetricsEmailGenerator metricsEmailGenerator;
    private final SynchronizerStats stats;
    private final ISyncMonitor syncMonitor;
    private final PersonMonitorService personMonitorService;
    private final SyncLicenseService syncLicenseService;
    private final IModelPersistenceService modelPersistenceService;

    @Inject
    public NotificationManager(EventBus eventBus, EmailService emailService,
            UsageMetricsEmailGenerator metricsEmailGenerator, SynchronizerStats stats, ISyncMonitor syncMonitor,
            PersonMonitorService personMonitorService, SyncLicenseService syncLicenseService,
            IModelPersistenceService modelPersistenceService) {
        this.eventBus = Preconditions.checkNotNull(eventBus);
        this.activeModel = Optional.absent();
        this.emailService = Preconditions.checkNotNull(emailService);
        // These four dependencies are not null-checked here, unlike the others.
        this.metricsEmailGenerator = metricsEmailGenerator;
        this.stats = stats;
        this.syncMonitor = syncMonitor;
        this.personMonitorService = personMonitorService;
        this.syncLicenseService = Preconditions.checkNotNull(syncLicenseService);
        this.modelPersistenceService = Preconditions.checkNotNull(modelPersistenceService);
    }

    public synchronized void stop() {
        eventBus.unregister(this);
        // Once this runs, a direct send call reads the persisted model rather than the one passed
        // to start.
        this.activeModel = Optional.absent();
    }

    public synchronized void start(TaskSyncModel taskSyncModel) {
        // The model is set before registering, so a handler invoked right after registration
        // already sees it.
        this.activeModel = Optional.of(taskSyncModel);
        eventBus.register(this);
    }

    public boolean isRunning() {
        return activeModel.isPresent();
    }

    private TaskSyncModel readModel() throws SyncException {
        TaskSyncModel model = modelPersistenceService.getOperationalModel();
        // With no persisted model there is nothing to read addresses from, so an ERR_INTERNAL
        // SyncException is thrown; each caller chooses whether to log it or propagate it.
        if (model == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, Messages.NotificationManager_NoConfig));
        }
        return model;
    }

    @Subscribe
    public void handleSyncContextEvent(SyncContextEvent event) {
        // Because && short-circuits, a null event or null state is rejected before
        // getSyncContextEventKind is called, and only an event that is both in ERROR state and of
        // ERROR kind is queued.
        if (isSyncStateStatusInError(event)
                && event.getSyncContextEventKind() == SyncContextEvent.SyncContextEventKind.ERROR) {
            errorOccurred(event);
        }
    }

    private boolean isSyncStateStatusInError(SyncContextEvent event) {
        if (event != null && event.getState() != null
                && event.getState().getSyncStateStatus() == SyncState.SyncStateStatus.ERROR) {
            return true;
        }
        return false;
    }

    @Subscribe
    public void handleSyncAdapterAuthenticationErrorEvent(SyncAdapterAuthenticationErrorEvent event) {
        if (isRunning()) {
            handleSyncAdapterAuthenticationErrorEvent(event, activeModel.get());
        } else {
            // An event handler must not throw, so a missing model here is only logged at debug
            // level and no email is sent.
            try {
                handleSyncAdapterAuthenticationErrorEvent(event, readModel());
            } catch (SyncException e) {
                logger.debug("Error trying to send comunication error email while Synchronizer is not running: "
                        + e.getMessage());
            }
        }
    }

    private void handleSyncAdapterAuthenticationErrorEvent(SyncAdapterAuthenticationErrorEvent event,
            TaskSyncModel model) {
        if (canSendEmailsOf(NotificationType.ERROR, model.getMetadata())) {
            EmailMessage email = null;
            // An exception takes precedence over a status; when both are null, no email is built.
            if (event.getException() != null) {
                email = EmailMessageBuilder.createCommunicationErrorEmail(
                        model.getMetadata().getEmailAddress(NotificationType.ERROR.name()), event.getException());
            } else if (event.getStatus() != null) {
                email = EmailMessageBuilder.createCommunicationErrorEmail(
                        model.getMetadata().getEmailAddress(NotificationType.ERROR.name()), event.getStatus());
            }
            if (email != null) {
                emailService.safeSendMail(email);
            }
        }
    }

    /**
     * Unlike the error paths, a missing model here propagates to the caller as a SyncException.
     */
    public void sendStats(String reason) throws SyncException {
        if (isRunning()) {
            sendStats(reason, activeModel.get());
        } else {
            sendStats(reason, readModel());
        }
    }

    private void sendStats(String reason, TaskSyncModel model) throws SyncException {
        if (canSendEmailsOf(NotificationType.STATS, model.getMetadata())) {
            EmailMessage email = EmailMessageBuilder.createStatsEmail(reason,
                    model.getMetadata().getEmailAddress(NotificationType.STATS.name()), stats, syncMonitor, model,
                    personMonitorService, syncLicenseService.getLicense());
            emailService.safeSendMail(email);
        }
    }

    @VisibleForTesting
    public void sendErrors() {

        // The queue is copied and cleared under the lock, so each event is drained exactly once.
        // When notifyJob calls this, mail is sent outside the lock; when errorOccurred calls it,
        // the caller still holds the monitor, which Java allows to be entered again.
        Collection<SyncContextEvent> events = new ArrayList<SyncContextEvent>();
        synchronized (toNotify) {
            events.addAll(toNotify);
            toNotify.clear();
        }

        if (isRunning()) {
            sendErrors(events, activeModel.get());
        } else {
            // If no model can be read, the drained events are only logged and are not put back in
            // the queue.
            try {
                sendErrors(events, readModel());
            } catch (SyncException e) {
                logger.logStatus(e.getSyncStatus(), e);
            }
        }
    }

    private void sendErrors(Collection<SyncContextEvent> events, TaskSyncModel model) {
        if (canSendEmailsOf(NotificationType.ERROR, model.getMetadata())) {
            EmailMessage email = EmailMessageBuilder.createErrorEmail(events,
                    model.getMetadata().getEmailAddress(NotificationType.ERROR.name()));
            // A null result from the builder sends nothing.
            if (email != null) {
                emailService.safeSendMail(email);
            }
        }
    }

    public void sendUsageMetrics() throws SyncException {
        if (isRunning()) {
            sendUsageMetrics(activeModel.get());
        } else {
            sendUsageMetrics(readModel());
        }
    }

    private void sendUsageMetrics(TaskSyncModel model) throws SyncException {
        if (canSendEmailsOf(NotificationType.USAGE_METRICS, model.getMetadata())) {
            EmailMessage email = EmailMessageBuilder.createHtmlMessageWithInstanceName(
                    metricsEmailGenerator.createMetricsEmailSubject(), metricsEmailGenerator.createMetricsEmailBody(),
                    model.getMetadata().getEmailAddress(NotificationType.USAGE_METRICS.name()));
            if (email != null) {
                emailService.safeSendMail(email);
            }
        }
    }

    private boolean canSendEmailsOf(NotificationType type, TaskSyncModelMetadata meta) {
        if (emailService == null) {
            logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, NLS.bind(
                    Messages.NotificationManager_Attempting_To_Send_Mail_Not_Available, type.name())));
            return false;
        }

        // Addresses are looked up by the enum's name; a null or empty collection logs
        // WARN_INTERNAL and returns false, so callers skip building the email.
        Collection<String> addresses = meta.getEmailAddress(type.name());
        if (addresses == null || addresses.isEmpty()) {
            logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, NLS.bind(
                    Messages.NotificationManager_Attempting_To_Send_Mail_No_Addresses, type.name())));
            return false;
        }

        return true;
    }

    /**
     * Example with a ten-minute delay: an error at minute 0 finds the job idle, so it is sent at
     * once and the job is scheduled for minute 10. Errors at minutes 2 and 5 find it sleeping, so
     * they are only queued and sent together at minute 10. After that run the job returns to NONE,
     * and the next error is sent immediately again.
     */
    private void errorOccurred(SyncContextEvent e) {
        synchronized (toNotify) {
            toNotify.add(e);
            // NONE means the job is neither scheduled nor running, so the queue, including this
            // event, is sent without waiting.
            if (notifyJob.getState() == Job.NONE) {
                // job is not running.
                sendErrors();
            }
            // The job is scheduled unless it is already sleeping. Errors arriving while it sleeps
            // are only queued, and its run sends them together.
            if (notifyJob.getState() != Job.SLEEPING) {
                // NOTIFICATION_DELAY is 10 × 60 × 1000 = 600,000 ms. If the job is running,
                // Eclipse Jobs reschedules it with this delay once the current run finishes.
                notifyJob.schedule(NOTIFICATION_DELAY);
            }
        }

    }
}
