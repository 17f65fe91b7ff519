/*
 * Runs sync jobs on a Quartz scheduler and also checks job definitions. start builds a fresh
 * scheduler from the factory and turns each definition into a JobDetail with a repeat or cron
 * trigger. Quartz starts only after every job is registered; stop shuts Quartz down and drops the
 * held instance, and pause and resume turn Quartz standby mode on and off. The quartzScheduler
 * field is the shared state: absent before start and after a successful stop, present in between,
 * and after construction changed only by the synchronized start and stop. Validation never touches
 * the scheduler and collects name, type, schedule and parameter errors into one MultiStatus.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.scheduler.SyncSchedulableJob;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobFactory;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import com.selvovo.sync.core.scheduler.SyncSchedulerService;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.SchedulerRepository;

/**
 * Default SyncSchedulerService implementation. Wraps the Quartz scheduler.
 */
public class DefaultSchedulerService implements SyncSchedulerService {

    private final Logger logger = Logger.getLogger(DefaultSchedulerService.class);

    /**
     * Key under which each job's definition is stored in its Quartz JobDataMap; package-visible so
     * other classes in this package can use the same key.
     */
    static final String SCHEDULER_INSTANCE_PARAMETER = "SyncSchedulableJobInstance";

    /**
     * Minimum schedule interval of one second.
     */
    private static final long MINIMUM_INTERVAL_MS = 1000;

    private final DefaultSchedulerFactory schedulerFactory;

    /**
     * Used for scheduling, which maps a type to its Quartz job class, and for validation, which
     * lists the known types and builds job instances.
     */
    private final DefaultSchedulableJobFactory jobFactory;

    private Optional<Scheduler> quartzScheduler;

    @Inject
    public DefaultSchedulerService(DefaultSchedulerFactory schedulerFactory, DefaultSchedulableJobFactory jobFactory) {
        this.schedulerFactory = Preconditions.checkNotNull(schedulerFactory);
        this.jobFactory = Preconditions.checkNotNull(jobFactory);
        this.quartzScheduler = Optional.absent();
        // Disable Quartz's update check.
        System.setProperty("org.terracotta.quartz.skipUpdateCheck", "true");
    }

    @Override
    public SyncSchedulableJobFactory getSchedulableJobFactory() {
        return jobFactory;
    }

    @Override
    public synchronized void start(List<SyncSchedulableJobDefinition> jobs, int threadPoolSize) throws SyncException {
        // Precondition: jobs is non-null and threadPoolSize is at least 1, otherwise
        // NullPointerException or IllegalArgumentException is thrown before any state changes.
        Preconditions.checkNotNull(jobs);
        Preconditions.checkArgument(threadPoolSize > 0);

        // A second start replaces the running scheduler. The old one is shut down after its
        // running jobs finish, and if that shutdown fails its SyncException leaves start before
        // any new scheduler is created.
        if (quartzScheduler.isPresent()) {
            logger.debug("Error staring scheduler.  It is already running.  Will attempt to stop.");
            stop(true);
        }

        // Create scheduler
        quartzScheduler = Optional.of(schedulerFactory.createScheduler(threadPoolSize));

        // On any failure stopSilently tries to shut down and drop the new scheduler. Quartz errors
        // are wrapped as ERR_SCHEDULER_ERROR, while a SyncException from scheduleJob, which
        // already carries a config error status, is rethrown as is.
        try {
            // Iterate through and register jobs.  This will not start execution of jobs yet.
            for (SyncSchedulableJobDefinition jobDef : jobs) {
                scheduleJob(jobDef);
            }

            // Start execution only when all jobs are registered.
            quartzScheduler.get().start();
        } catch (SchedulerException e) {
            logger.debug(String.format("Failed to start Sync Scheduler: %s", e.getMessage()));
            stopSilently();
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_ERROR, e, e.getMessage()));
        } catch (SyncException e) {
            logger.debug(String.format("Failed to start Sync Scheduler: %s", e.getMessage()));
            stopSilently();
            throw e;
        }
    }

    /**
     * Registers one definition with the current scheduler, so quartzScheduler must be present, as
     * start ensures. A definition whose schedule is off is skipped without error and never gets a
     * JobDetail.
     */
    private void scheduleJob(SyncSchedulableJobDefinition jobDef) throws SyncException {
        if (jobDef.getSchedule().isOff()) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("Not scheduling job %s with schedule %s.", jobDef.getName(),
                        jobDef.getSchedule()));
            }
            return;
        }

        // The Quartz job is named after the definition and its class comes from the factory by
        // type. The whole definition goes into the JobDataMap so it travels with the JobDetail
        // into each execution. Quartz rejects a second job with the same name, and that failure
        // surfaces below as ERR_SCHEDULER_CONFIG_ERROR.
        JobDetail detail = new JobDetail(jobDef.getName(), jobFactory.getTypeClass(jobDef.getType()));
        detail.getJobDataMap().put(SCHEDULER_INSTANCE_PARAMETER, jobDef);

        Trigger trigger = buildTrigger(detail, jobDef);
        try {
            quartzScheduler.get().scheduleJob(detail, trigger);
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("Scheduled job %s with schedule %s.", jobDef.getName(), jobDef.getSchedule()));
            }
        } catch (SchedulerException e) {
            logger.debug(String.format("Failed to schedule job %s with schedule %s.", jobDef.getName(),
                    jobDef.getSchedule()));
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_CONFIG_ERROR, e, detail.getName(),
                    String.format("Failed to schedule job %s with schedule %s.", jobDef.getName(), jobDef.getSchedule())));
        }
    }

    /**
     * Picks the trigger from the schedule kind, testing repeat before cron. Any other kind is a
     * config error naming the schedule format. The trigger reuses the job's full name, so each job
     * gets one trigger.
     */
    private Trigger buildTrigger(JobDetail detail, SyncSchedulableJobDefinition jobDef) throws SyncException {
        if (jobDef.getSchedule().isRepeatSchedule()) {
            // Process repetitive scheduled job
            long intervalInMs = parseRepeatSchedule(jobDef.getName(), jobDef.getSchedule().toString(), false);
            // A repeat count of Integer.MAX_VALUE keeps the job repeating at the parsed interval;
            // for example, schedule "5" gives 300000 ms.
            return new SimpleTrigger(detail.getFullName(), Integer.MAX_VALUE, intervalInMs);
        } else if (jobDef.getSchedule().isCronSchedule()) {
            // process cron expression
            CronTrigger cronTrigger = new CronTrigger(detail.getFullName());
            try {
                // The expression is parsed here, so a bad cron string fails start with
                // ERR_SCHEDULER_CONFIG_ERROR instead of later.
                cronTrigger.setCronExpression(jobDef.getSchedule().toString());
                return cronTrigger;
            } catch (ParseException e) {
                logger.debug(String.format("Invalid cron expression. %s", e.getMessage()));
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_CONFIG_ERROR, e, detail.getName(),
                        String.format("Invalid cron expression. %s", e.getMessage())));
            }
        } else {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_CONFIG_ERROR, detail.getName(),
                    String.format("Unknown schedule type %s", jobDef.getSchedule().getScheduleFormat())));
        }
    }

    /**
     * Parse the repeat schedule for a simple trigger job. A repeat schedule for a job must be a positive number
     * represented as a string and will be interpreted as the number of minutes to schedule the repeating job.
     * 
     * @param scheduleString
     *            a string number of minutes.
     * @param isValidating
     *            indicate if this method is being used for validation
     * @return value in ms
     */
    private long parseRepeatSchedule(String jobName, String scheduleString, boolean isValidating) {
        // Fractions are allowed: "0.5" gives 30000 ms. Non-numeric text throws
        // NumberFormatException, which validateSchedule turns into a parse error entry.
        double minutes = Double.parseDouble(scheduleString);

        double actualInterval = minutes * 60.0 * 1000.0;
        // Rounds to the nearest millisecond: "0.00001" is 0.6 ms and rounds to 1.
        long intervalInt = Math.round(actualInterval);
        // The one-second floor applies only when scheduling. There "0.01" (600 ms) and "-2"
        // (-120000 ms) both become 1000, while validation gets the raw value so it can report
        // negatives.
        if (!isValidating && intervalInt < MINIMUM_INTERVAL_MS) {
            // disallow execution intervals less than one second
            if (logger.isTraceEnabled()) {
                logger.trace(String.format(
                        "Job %s is scheduled on %s minute intervals, which is beneath the 1s threshold.  Using 1s.",
                        jobName, scheduleString));
            }
            return MINIMUM_INTERVAL_MS;
        }
        return intervalInt;
    }

    /**
     * Cleanup after a failed start: shuts down without waiting for running jobs and swallows any
     * stop failure, so the caller sees the original error.
     */
    private synchronized void stopSilently() {
        try {
            stop(false);
        } catch (SyncException e) {
            // Cleanup after an earlier failure that was already logged; this error is ignored.
        }
    }

    @Override
    public synchronized void stop(boolean waitForJobs) throws SyncException {
        if (quartzScheduler.isPresent()) {
            try {
                quartzScheduler.get().shutdown(waitForJobs);
            } catch (SchedulerException e) {
                logger.debug(String.format("Failed to stop Sync Scheduler: %s", e.getMessage()));
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_ERROR, e, e.getMessage()));
            }
            quartzScheduler = Optional.absent();

            // Quartz keeps schedulers in a process-wide repository keyed by name. The entry under
            // "Sync Scheduler" is removed under the repository's lock, and a failed removal is
            // only logged, so stop still succeeds.
            SchedulerRepository repository = SchedulerRepository.getInstance();
            if (repository.lookup("Sync Scheduler") != null) {
                boolean removed = false;
                synchronized (repository) {
                    removed = repository.remove("Sync Scheduler");
                }
                if (!removed) {
                    logger.debug("Quartz engine could not be removed from the Quartz scheduler repository. Please monitor the process memory and scheduling closely for anomalies. A restart of the system may be necessary.");
                }
            }
        }
    }

    @Override
    public synchronized void pause() throws SyncException {
        if (!isRunning()) {
            logger.debug("Failed to pause Sync Scheduler, scheduler is not running");
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_ERROR,
                    "Scheduler cannot pause.  It is not running."));
        }

        try {
            quartzScheduler.get().standby();
        } catch (SchedulerException e) {
            logger.debug(String.format("Failed to pause Sync Scheduler: %s", e.getMessage()));
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_ERROR, e, e.getMessage()));
        }
    }

    @Override
    public synchronized void resume() throws SyncException {
        // This check passes while paused, because Quartz isStarted reports whether start was ever
        // called, not whether the scheduler is in standby.
        if (!isRunning()) {
            logger.debug("Failed to resume Sync Scheduler, scheduler is not running");
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_ERROR,
                    "Scheduler cannot resume.  It is not running."));
        }

        try {
            quartzScheduler.get().start();
        } catch (SchedulerException e) {
            logger.debug(String.format("Failed to resume Sync Scheduler: %s", e.getMessage()));
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_ERROR, e, e.getMessage()));
        }
    }

    @Override
    public boolean isRunning() {
        try {
            if (quartzScheduler.isPresent() && quartzScheduler.get().isStarted()) {
                return true;
            } else {
                return false;
            }
        } catch (SchedulerException e) {
            logger.debug(String.format("Failed to check if Sync Scheduler is running: %s", e.getMessage()));
            return false;
        }
    }

    @Override
    public boolean isPaused() {
        try {
            if (quartzScheduler.isPresent() && quartzScheduler.get().isInStandbyMode()) {
                return true;
            } else {
                return false;
            }
        } catch (SchedulerException e) {
            logger.debug(String.format("Failed to check if Sync Scheduler is paused: %s", e.getMessage()));
            return false;
        }
    }

    @Override
    public IStatus validateSyncSchedulableJobDefinition(SyncSchedulableJobDefinition job) {
        Preconditions.checkNotNull(job);
        MultiStatus multiStatus = new MultiStatus("com.selvovo.sync.core", 0, null, null);

        if (Strings.isNullOrEmpty(job.getName())) {
            multiStatus.add(newErrorStatus(Messages.DefaultSchedulerService_JobMissingName));
            // has to have a name to report errors anyway, don't continue validation.
            return multiStatus;
        }

        validateType(multiStatus, job.getName(), job.getType());
        validateSchedule(multiStatus, job.getName(), job.getSchedule());
        validateJob(multiStatus, job.getName(), job.getType(), job.getParameters());

        return multiStatus;
    }

    private void validateType(MultiStatus multiStatus, String jobName, String type) {
        if (Strings.isNullOrEmpty(type)) {
            multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_JobMissingType, jobName)));
        } else if (!jobFactory.getTypes().contains(type)) {
            multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_UnknownJobType, new Object[] {
                    jobName, type, allTypesAsString(), })));
        }
    }

    private IStatus newErrorStatus(String msg) {
        return new Status(Status.ERROR, "com.selvovo.sync.core", msg);
    }

    /**
     * Joins the factory's types with ", " and no trailing separator: types A and B give "A, B",
     * and no types give an empty string.
     */
    private String allTypesAsString() {
        StringBuilder types = new StringBuilder();
        for (String type : jobFactory.getTypes()) {
            if (types.length() > 0) {
                types.append(", ");
            }
            types.append(type);
        }
        return types.toString();
    }

    /**
     * A null schedule is an error. Repeat schedules are only checked for a number and a negative
     * interval, since sub-second values are raised to one second when scheduling.
     */
    private void validateSchedule(MultiStatus multiStatus, String jobName, SyncSchedule schedule) {
        if (schedule == null) {
            multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_JobMissingSchedule, jobName)));
        } else if (schedule.isRepeatSchedule()) {
            try {
                // Passing true skips the one-second floor so negatives survive: "-2" gives -120000
                // and is reported, while "0" gives 0 and passes.
                long intervalInMs = parseRepeatSchedule(jobName, schedule.toString(), true);
                if (intervalInMs < 0) {
                    multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_NegativeSchedule, jobName)));
                }
            } catch (NumberFormatException e) {
                multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_ScheduleParseException,
                        new Object[] { jobName, e.getMessage(), schedule.toString() })));
            }
        } else if (schedule.isCronSchedule()) {
            // process cron expression
            String scheduleString = schedule.toString();
            if (Strings.isNullOrEmpty(scheduleString)) {
                multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_JobMissingSchedule, jobName)));
            } else {
                // Splits on single whitespace characters, so "0 0 0 1 * ?" has 6 tokens, but a
                // doubled space adds an empty token to the count.
                String[] tokens = scheduleString.split("\\s");

                // count the number of tokens
                if (tokens.length < 6 || tokens.length > 7) {
                    multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_ScheduleTokens, jobName)));
                }

                // Runs even when the token count is wrong, so one schedule can yield two entries.
                // Constructing the expression recovers Quartz's parse message; if construction
                // succeeds anyway, a generic invalid-expression entry is added instead.
                if (!CronExpression.isValidExpression(scheduleString)) {
                    // this will throw if it can't be parsed
                    try {
                        new CronExpression(scheduleString).getExpressionSummary();
                        multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_ScheduleInvalidExpression,
                                jobName, scheduleString)));
                    } catch (ParseException e) {
                        multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_ScheduleParseException,
                                new Object[] { jobName, e.getMessage(), scheduleString })));
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh job of this type only to check the parameters, and the map must be non-null.
     * Failing statuses are merged: a MultiStatus adds its children, a single status is added as
     * is, and an OK status adds nothing.
     */
    private void validateJob(MultiStatus multiStatus, String jobName, String jobType, Map<String, String> parameters) {
        Preconditions.checkNotNull(parameters);

        SyncSchedulableJob job;
        try {
            job = jobFactory.build(jobType);
            IStatus status = job.validateParameters(parameters);
            if (!status.isOK()) {
                if (status.isMultiStatus()) {
                    multiStatus.addAll(status);
                } else {
                    multiStatus.add(status);
                }
            }
        } catch (SyncException e) {
            // When building fails, the parameter check for this job is skipped and a
            // JobCreationError entry carries the exception message.
            multiStatus.add(newErrorStatus(NLS.bind(Messages.DefaultSchedulerService_JobCreationError, jobName,
                    e.getMessage())));
        }
    }
}
