/*
 * Assembles the plain-text messages the synchronizer mails out: a statistics report, a grouped
 * error report for failed sync events, communication-failure notices and a database-upgrade
 * notice. Every public builder ends in createPlainTextMessageWithInstanceName or its HTML twin.
 * These read the workspace name from the Eclipse instance preferences and put it in front of the
 * subject, so mails from several instances can be told apart. The error report relies on
 * EmailProcessor to group events by detected status code and to look up each event's status. The
 * error, communication and migration builders return null when the recipient list is null or
 * empty, so callers must check the result before sending.
 */
package com.selvovo.internal.sync.core.mail;

import com.selvovo.internal.sync.core.ISyncMonitor;
import com.selvovo.internal.sync.core.PersonMonitorService;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncRepositoryInfo;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SynchronizerStats;
import com.selvovo.internal.sync.core.SynchronizerStatsRecord;
import com.selvovo.internal.sync.core.SynchronizerStatsUtil;
import com.selvovo.internal.sync.core.service.license.SyncLicense;
import com.selvovo.internal.sync.core.state.ErrorState;
import com.selvovo.internal.sync.core.state.SyncState;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncStrategy;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.osgi.util.NLS;

/**
 * Static helpers that build the email messages sent by the synchronizer (statistics, error and notification mails).
 */
public final class EmailMessageBuilder {

    /**
     * Ends with two newlines, so each use closes the block before it and leaves a blank line ahead
     * of the next one.
     */
    private static final String HORIZONTAL_LINE = "--------------------------------------------------------------\n\n";

    private static final Logger logger = Logger.getLogger(EmailMessageBuilder.class);

    // the key and node of the workspace name in the Eclipse instance preferences
    private static final String WORKSPACE_NAME = "WORKSPACE_NAME";
    private static final String PLUGIN_ID = "org.eclipse.ui.ide";

    /**
     * The subject is the statistics title bound with the current date, and the body is the reason,
     * a blank line, then the report. Unlike the error builders it does not check sendTo, and a
     * SyncException from building the report reaches the caller.
     */
    public static EmailMessage createStatsEmail(String reason, Collection<String> sendTo,
            SynchronizerStats synchronizerStats, ISyncMonitor syncMonitor, TaskSyncModel syncModelInUse,
            PersonMonitorService personMonitorService, SyncLicense syncLicense) throws SyncException {

        String subject = NLS.bind(Messages.EmailSender_Statistics, new Date());

        StringBuilder body = new StringBuilder(NLS.bind(Messages.EmailSender_Reason, reason));
        body.append('\n');
        body.append('\n');
        body.append(createStatsReport(synchronizerStats, syncMonitor, syncModelInUse, personMonitorService, syncLicense));

        return createPlainTextMessageWithInstanceName(subject, body.toString(), sendTo);

    }

    /**
     * Create an email message report for the given list of SyncContextEvents.
     * 
     * @param events
     *            the events to report
     * @param sendTo
     *            the recipients
     * @return null if there are no context items or the sendTo Collection is null or empty.
     */
    public static EmailMessage createErrorEmail(Collection<SyncContextEvent> events, List<String> sendTo) {
        // A null event collection fails this assertion, while null recipients or an empty
        // collection only give a null result below.
        Assert.isNotNull(events);

        // Recipients are checked before events, so with no recipients the events are never
        // grouped.
        if (sendTo == null || sendTo.isEmpty()) {
            logger.debug("No addresses configured for error email"); //$NON-NLS-1$
            return null;
        }
        if (events.size() == 0) {
            // only send emails that have error information
            logger.debug("No context information to send"); //$NON-NLS-1$
            return null;
        }

        // organize by types of errors
        EmailProcessor processor = new EmailProcessor(events);
        // Keys are SyncStatusCode values, plus a null key for the events where EmailProcessor
        // found no status.
        Map<SyncStatusCode, List<SyncContextEvent>> eventsByType = processor.getEventsByType();

        // The subject counts events, not groups: five events in two groups give a subject bound
        // with 5.
        String subject = NLS.bind(Messages.EmailSender_Problems_processing_items, events.size());

        StringBuilder body = new StringBuilder();

        List<SyncStatusCode> sortedKeys = new ArrayList<SyncStatusCode>(eventsByType.keySet());
        // HashMap key order is arbitrary, so the keys are sorted first to keep the order of the
        // summary lines independent of hashing.
        Collections.sort(sortedKeys, new Comparator<SyncStatusCode>() {
            @Override
            public int compare(SyncStatusCode error1, SyncStatusCode error2) {
                return CoreUtil.compare(error1, error2);
            }
        });

        // out first with reason information for the events
        for (SyncStatusCode errorCode : sortedKeys) {
            // Example: two connector errors and one event with no status give a line with the
            // code's message, its name and 2, then a no-error-code line with 1, each followed by
            // the separator.
            int size = eventsByType.get(errorCode).size();
            if (errorCode != null) {
                body.append(NLS.bind(Messages.EmailSender_Errors, new Object[] {
                        errorCode.getMessageWithoutPlaceholders(), errorCode.name(), size }));
            } else {
                body.append(NLS.bind(Messages.EmailSender_NoErrorCodePattern, size));
            }
            body.append('\n');
            body.append(HORIZONTAL_LINE);
        }

        // now append problems for all the events
        for (SyncContextEvent event : events) {

            SyncState state = event.getState();
            // An event with no state still gets a block, titled with the generic unknown label.
            String title = Messages.EmailSender_Unknown; // $NON-NLS-1$
            if (state != null) {
                title = state.getName();
            }

            body.append(NLS.bind(Messages.EmailSender_Error_processing, title, event.getSourceUrl()));
            body.append('\n');

            // Null exactly for the events counted under the no-error-code line, so only detected
            // statuses add a message-and-code line.
            SyncStatus errorStatus = processor.getTypeByEvent(event);
            if (errorStatus != null) {
                body.append(NLS.bind("{0} ({1})", errorStatus.getMessage(), errorStatus.getError().name()));
                body.append('\n');
            }

            // Only error states add the extra detail rendered from the event; other states get
            // just the title, the URL and the separator.
            if (state instanceof ErrorState) {
                body.append(((ErrorState) state).toString(event));
            }
            body.append(HORIZONTAL_LINE);
        }
        // Event blocks follow the iteration order of the events collection, not the sorted summary
        // order.
        return createPlainTextMessageWithInstanceName(subject, body.toString(), sendTo);
    }

    /**
     * The body is the exception's full stack trace and the subject is the fixed
     * communication-error text.
     */
    public static EmailMessage createCommunicationErrorEmail(List<String> sendTo, SyncException e) {
        if (sendTo == null || sendTo.isEmpty()) {
            logger.debug("No addresses configured for error email"); //$NON-NLS-1$
            return null;
        }

        return createPlainTextMessageWithInstanceName(Messages.EmailSender_Communication_error,
                ExceptionUtils.getStackTrace(e), sendTo);
    }

    /**
     * Same as the exception overload, except that the body is the status's toString.
     */
    public static EmailMessage createCommunicationErrorEmail(List<String> sendTo, IStatus status) {
        if (sendTo == null || sendTo.isEmpty()) {
            logger.debug("No addresses configured for error email"); //$NON-NLS-1$
            return null;
        }

        return createPlainTextMessageWithInstanceName(Messages.EmailSender_Communication_error, status.toString(),
                sendTo);
    }

    private static String createStatsReport(SynchronizerStats synchronizerStats, ISyncMonitor syncMonitor,
            TaskSyncModel syncModelInUse, PersonMonitorService personMonitorService, SyncLicense syncLicense)
            throws SyncException {

        // Every figure below is read from this one record, built from the stats and the monitor.
        SynchronizerStatsRecord stats = new SynchronizerStatsRecord(synchronizerStats, syncMonitor);

        StringBuilder statsBuilder = new StringBuilder();

        statsBuilder.append(NLS.bind(Messages.EmailSender_Server_started_on, stats.getStartedDate()));
        statsBuilder.append('\n');

        statsBuilder.append(NLS.bind(Messages.EmailSender_Uptime, SynchronizerStatsUtil
                .formatUptimeString(stats.getUptime())));
        statsBuilder.append('\n');

        statsBuilder.append(NLS.bind(Messages.EmailSender_Items_synced_24_hours, Long.valueOf(stats
                .getSyncCountInRange())));
        statsBuilder.append('\n');

        statsBuilder.append(NLS.bind(Messages.EmailSender_Current_number_of_errors,
                Long.valueOf(stats.getCurrentNumErrors())));
        statsBuilder.append('\n');

        statsBuilder.append(NLS.bind(Messages.EmailSender_Conflicts_24_hours,
                Long.valueOf(stats.getConflictCountInRange())));
        statsBuilder.append('\n');

        statsBuilder.append(NLS.bind(Messages.EmailSender_Conflicts_total,
                Long.valueOf(stats.getConflictCountTotal())));
        statsBuilder.append('\n');

        // The averages go through toDurationString and come out as minute, second and remainder
        // parts.
        statsBuilder.append(NLS.bind(Messages.EmailSender_Average_processing_time,
                toDurationString(stats.getAvgProcessingTimeSec())));

        statsBuilder.append('\n');
        statsBuilder.append(NLS.bind(Messages.EmailSender_Average_queue_time,
                toDurationString(stats.getAvgQueueTimeSec())));

        statsBuilder.append('\n');
        statsBuilder.append(NLS.bind(Messages.EmailSender_Average_pending_time,
                toDurationString(stats.getAvgPendingTimeSec())));

        statsBuilder.append('\n');
        statsBuilder.append(NLS.bind(Messages.EmailSender_Average_connector_call_time,
                toDurationString(stats.getAvgConnectorCallTimeSec())));
        statsBuilder.append('\n');

        // add license info
        if (syncLicense.isLicenseValid()) {
            // license is good, print expiration

            Date today = new Date();

            // The expiry date uses the US medium style whatever the server's default locale.
            String LicenseExpirationString = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(
                    syncLicense.getDateLicenseExpires());

            // A license that is valid but whose expiry is not after the current moment is reported
            // as expired, with that date. An invalid license gets only the invalid-license text
            // and no date.
            if (syncLicense.getDateLicenseExpires().after(today)) {
                // today is before expiration
                statsBuilder.append(NLS.bind(Messages.EmailSender_License_Expiration, LicenseExpirationString));
            } else {
                // expiration date has been reached
                statsBuilder.append(NLS.bind(Messages.EmailSender_License_Expired, LicenseExpirationString));
            }
        } else {
            // license is invalid
            statsBuilder.append(Messages.EmailSender_License_Invalid);
        }

        statsBuilder.append('\n');

        // Each repository block starts with a blank line and the separator and is rendered by
        // SyncRepositoryInfo's toString.
        for (SyncRepositoryInfo repositoryInfo : stats.getRepositoryInfos()) {
            statsBuilder.append('\n');
            statsBuilder.append(HORIZONTAL_LINE);
            statsBuilder.append(repositoryInfo);
            statsBuilder.append('\n');
        }

        // A set gathers the source URLs, so a repository used by several strategies has its
        // persons listed only once. HashSet keeps no order, so the repository sections may come
        // out in any order.
        Set<String> repoUrls = new HashSet<String>();
        for (TaskSyncStrategy strategy : syncModelInUse.getSynchronizationStrategies()) {
            repoUrls.add(strategy.getSourceMetadata().getUrl());
        }
        for (String repoUrl : repoUrls) {
            // If the service returns an empty collection, the repository still gets its heading
            // and separator with nothing beneath.
            Collection<String> persons = personMonitorService.getRepositoryPersons(repoUrl);

            statsBuilder.append('\n');

            statsBuilder.append(HORIZONTAL_LINE);

            statsBuilder.append(NLS.bind(Messages.EmailSender_Repository_persons, repoUrl));
            statsBuilder.append('\n');

            for (String personId : persons) {
                statsBuilder.append(personId);
                statsBuilder.append('\n');
            }
        }

        return statsBuilder.toString();
    }

    /**
     * Splits the value into whole SynchronizerStatsUtil.MINUTE units, then whole SECOND units of
     * what remains, then the leftover below one SECOND, shown as "Xmin, Ys, Zms".
     */
    private static String toDurationString(long durationMs) {
        long minutes = durationMs / SynchronizerStatsUtil.MINUTE;
        long seconds = (durationMs % SynchronizerStatsUtil.MINUTE) / SynchronizerStatsUtil.SECOND;
        long ms = (durationMs % SynchronizerStatsUtil.MINUTE) % SynchronizerStatsUtil.SECOND;

        return NLS.bind("{0}min, {1}s, {2}ms", new Object[] { minutes, seconds, ms }); //$NON-NLS-1$
    }

    /**
     * Builds the fixed database-upgrade notice, returning null like the other error builders when
     * there are no recipients.
     */
    public static EmailMessage createDatabaseMigrationErrorEmail(List<String> sendTo) {
        if (sendTo == null || sendTo.isEmpty()) {
            logger.debug("No addresses configured for error email"); //$NON-NLS-1$
            return null;
        }

        return createPlainTextMessageWithInstanceName(Messages.EmailSender_Database_upgrade_required_subject,
                Messages.EmailSender_Database_upgrade_required_message, sendTo);
    }

    /**
     * Create a plain text message with prefix equal to instance name (used to differentiate from different
     * synchronizer instances).
     * 
     * @param subject
     *            the subject, without the instance name
     * @param body
     *            the plain text body
     * @param to
     *            the recipients
     */
    public static EmailMessage createPlainTextMessageWithInstanceName(String subject, String body,
            Collection<String> to) {
        // The prefix is read each time a message is built, so a renamed workspace affects only
        // later messages.
        subject = attachInstanceName(subject);
        return EmailMessage.createPlainTextMessage(subject, body, to);
    }

    /**
     * Create a HTML message with prefix equal to instance name (used to differentiate from different synchronizer
     * instances).
     * 
     * @param subject
     *            the subject, without the instance name
     * @param htmlBody
     *            the HTML body
     * @param to
     *            the recipients
     */
    public static EmailMessage createHtmlMessageWithInstanceName(String subject, String htmlBody, Collection<String> to) {
        subject = attachInstanceName(subject);
        return EmailMessage.createHtmlMessage(subject, htmlBody, to);
    }

    /**
     * Prefix the email subject with the instance name (if any).
     * 
     * @param subject
     *            the subject
     * @return the subject prefixed with the instance name and a separator, or the subject unchanged
     */
    private static String attachInstanceName(String subject) {
        // Reads the workspace name from the instance-scope preferences node of the IDE plugin. A
        // missing key falls back to the default and leaves the subject unchanged.
        IEclipsePreferences workspacePreferences = InstanceScope.INSTANCE.getNode(PLUGIN_ID);
        String instanceName = workspacePreferences.get(WORKSPACE_NAME, ""); //$NON-NLS-1$
        // Example: the workspace name "Sync A" and the subject "Statistics" give "Sync A -
        // Statistics".
        if (!instanceName.equals("")) { //$NON-NLS-1$
            instanceName = instanceName + " - "; //$NON-NLS-1$
        }
        subject = instanceName + subject;
        return subject;
    }

    /**
     * Private so that this class of static builders cannot be instantiated.
     */
    private EmailMessageBuilder() {
    }

}
