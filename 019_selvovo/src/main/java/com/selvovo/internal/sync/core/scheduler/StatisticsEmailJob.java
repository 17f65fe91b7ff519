/*
 * Defines a parameterless scheduled job that asks the notification manager to send statistics, by
 * default once a day. run only logs at debug level unless the manager reports that it is running.
 * In that case it calls sendStats with a fixed reason string.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.notification.NotificationManager;
import com.selvovo.sync.core.scheduler.SyncSchedulableJob;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobContext;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedule;

import java.util.Map;

import javax.inject.Inject;

/**
 * This Job should produce statistics emails.
 */
@SyncSchedulableJob.RequiredSchedulableJob
public class StatisticsEmailJob extends DefaultSchedulableJob {

    static final String TYPE = "StatisticsEmail";

    /**
     * This field has to stay above DEFAULT_DEFINITION, because buildDefaultDefinition reads it
     * during static initialization.
     */
    private static final SyncSchedule SCHEDULE = buildDefaultSyncSchedule();

    /**
     * Fixed label passed to sendStats on each scheduled run.
     */
    private static final String REASON = "Timed Trigger";

    private static SyncSchedule buildDefaultSyncSchedule() {
        SyncSchedule.Builder builder = new SyncSchedule.Builder();
        builder.setCronExpression("0 0 0 * * ?"); // midnight
        return builder.build();
    }

    public static final SyncSchedulableJobDefinition DEFAULT_DEFINITION = buildDefaultDefinition();

    private static SyncSchedulableJobDefinition buildDefaultDefinition() {
        SyncSchedulableJobDefinition.Builder builder = new SyncSchedulableJobDefinition.Builder();
        builder.setName(TYPE);
        builder.setType(TYPE);
        builder.setSchedule(SCHEDULE);
        // No parameters are added. This class overrides neither getParameterDefinitions nor
        // validateParameters, so whatever DefaultSchedulableJob provides applies.
        return builder.build();
    }

    private final NotificationManager notificationManager;

    @Inject
    public StatisticsEmailJob(NotificationManager notificationManager) {
        super();
        this.notificationManager = Preconditions.checkNotNull(notificationManager);
    }

    @Override
    public String getDescription() {
        return Messages.StatisticsEmailJob_Description;
    }

    @Override
    public SyncSchedulableJobDefinition getDefaultDefintion() {
        return DEFAULT_DEFINITION;
    }

    @Override
    public void run(Map<String, String> parameters, SyncSchedulableJobContext jobContext) throws SyncException {
        logger.debug("Sending statistics email...");
        // When the manager is not running, the run ends without sending and without raising an
        // exception.
        if (notificationManager.isRunning()) {
            notificationManager.sendStats(REASON);
        }
    }

}
