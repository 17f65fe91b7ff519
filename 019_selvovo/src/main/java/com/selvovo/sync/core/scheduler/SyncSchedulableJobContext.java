package com.selvovo.sync.core.scheduler;

import java.util.Date;

/**
 * Dynamic or declarative parameters to a job.
 * 
 */
public interface SyncSchedulableJobContext {

    /** The time this job was in fact started to run. */
    Date getExecutionTime();

    /** The time this job was scheduled to run. */
    Date getScheduledExecutionTime();

    /**
     * The previous anticipated or last actual date of this job's execution if already run. Expect that this may be
     * <code>null</code> if this job has never run.
     */
    Date getPreviousExecutionTime();

    /**
     * The next anticipated date of this job's execution, if scheduled. Expect that this may be <code>null</code> if
     * this job is not scheduled.
     */
    Date getNextExecutionTime();

}
