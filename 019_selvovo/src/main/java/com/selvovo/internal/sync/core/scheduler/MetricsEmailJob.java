/*
 * Scheduled job that, when run, asks the notification manager to send usage metrics and does
 * nothing if that manager is not running. Its default definition uses the type string as both name
 * and type, with a monthly cron schedule.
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
 * Runs on the first day of each month and sends usage metrics through the notification manager, if it is running.
 */
@SyncSchedulableJob.RequiredSchedulableJob
public class MetricsEmailJob extends DefaultSchedulableJob {

    static final String TYPE = "MetricsEmail";

    /**
     * Quartz fields are seconds, minutes, hours, day of month, month and day of week. This one
     * fires at second 0, minute 0, hour 0 of day 1 in every month, with "?" leaving day of week
     * unset.
     */
    private static final SyncSchedule SCHEDULE = new SyncSchedule.Builder().setCronExpression("0 0 0 1 * ?").build();

    public static final SyncSchedulableJobDefinition DEFAULT_DEFINITION = new SyncSchedulableJobDefinition.Builder()
            .setName(TYPE).setType(TYPE).setSchedule(SCHEDULE).build();

    private final NotificationManager notificationManager;

    @Inject
    public MetricsEmailJob(NotificationManager notificationManager) {
        this.notificationManager = Preconditions.checkNotNull(notificationManager);
    }

    @Override
    public String getDescription() {
        return Messages.MetricsEmailJob_Description;
    }

    @Override
    public SyncSchedulableJobDefinition getDefaultDefintion() {
        return DEFAULT_DEFINITION;
    }

    @Override
    public void run(Map<String, String> parameters, SyncSchedulableJobContext jobContext) throws SyncException {
        logger.debug("Sending metrics email...");
        // When the notification manager is stopped, the run is a no-op that still completes
        // without error.
        if (notificationManager.isRunning()) {
            notificationManager.sendUsageMetrics();
        }
    }
}
