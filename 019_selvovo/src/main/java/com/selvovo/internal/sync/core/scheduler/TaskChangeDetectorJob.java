/*
 * Defines a scheduled job that asks the change detector service to check a single task, identified
 * by the task-url parameter, for changes. Its default definition fires on a seconds-level schedule
 * and carries an empty task-url. run first checks that the service is running and then delegates
 * to it. IllegalStateException and IllegalArgumentException from the service are translated into a
 * SyncException with a scheduler-error status.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.sync.core.change.ChangeDetectorService;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobContext;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import com.selvovo.sync.core.scheduler.SyncSchedulerParam;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TaskChangeDetectorJob extends DefaultSchedulableJob {

    public static final String TYPE = "TaskDetector";
    public static final String PARAM_TASK_URL = "task-url";

    /**
     * SCHEDULE is declared before DEFAULT_DEFINITION, while the builder methods come after both.
     * Because static fields initialize in textual order, this ordering lets buildDefaultDefinition
     * see a non-null schedule.
     */
    static final SyncSchedule SCHEDULE = buildDefaultSyncSchedule();
    public static final SyncSchedulableJobDefinition DEFAULT_DEFINITION = buildDefaultDefinition();

    private static SyncSchedule buildDefaultSyncSchedule() {
        SyncSchedule.Builder builder = new SyncSchedule.Builder();
        // The seconds field 1/3 starts at second 1 and steps by 3. The job therefore fires at
        // seconds 1, 4, 7 … 58 of each minute, twenty times a minute.
        builder.setCronExpression("1/3 * * * * ?"); // every 3 seconds
        return builder.build();
    }

    private static SyncSchedulableJobDefinition buildDefaultDefinition() {
        SyncSchedulableJobDefinition.Builder builder = new SyncSchedulableJobDefinition.Builder();
        builder.setName(TYPE);
        builder.setType(TYPE);
        builder.setSchedule(SCHEDULE);
        builder.addParameter(PARAM_TASK_URL, "");
        return builder.build();
    }

    private final ChangeDetectorService changeDetectorService;

    @Inject
    public TaskChangeDetectorJob(ChangeDetectorService changeDetectorService) {
        super();
        this.changeDetectorService = Preconditions.checkNotNull(changeDetectorService);
    }

    @Override
    public String getDescription() {
        return Messages.TaskChangeDetectorJob_Description;
    }

    @Override
    public SyncSchedulableJobDefinition getDefaultDefintion() {
        return DEFAULT_DEFINITION;
    }

    @Override
    public List<SyncSchedulerParam> getParameterDefinitions() throws SyncException {
        List<SyncSchedulerParam> params = new ArrayList<SyncSchedulerParam>(1);
        // Only task-url is declared. This class has no validateParameters override, so its value
        // reaches run without any check here.
        params.add(new SyncSchedulerParamString(PARAM_TASK_URL, true));
        return params;
    }

    @Override
    public void run(Map<String, String> parameters, SyncSchedulableJobContext jobContext) throws SyncException {
        // Returns before reading any parameter, so while the service is stopped, each firing does
        // nothing and logs nothing.
        if (!changeDetectorService.isRunning()) {
            return;
        }

        String taskUrl = parameters.get(PARAM_TASK_URL);

        // The guard keeps the string building from running on every firing when trace logging is
        // off.
        if (logger.isTraceEnabled()) {
            logger.trace(new StringBuilder("Updating task ").append(taskUrl).append(" for change detection").toString());
        }

        try {
            changeDetectorService.checkForChangesByTask(taskUrl);
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_ERROR, e, String.format(
                    "Error detecting changes with task %s: %s", taskUrl, e.getMessage())));
        }
    }
}
