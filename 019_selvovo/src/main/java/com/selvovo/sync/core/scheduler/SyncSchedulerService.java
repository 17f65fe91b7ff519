package com.selvovo.sync.core.scheduler;

import com.selvovo.internal.sync.core.SyncException;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * A service to schedule background tasks.
 * 
 */
public interface SyncSchedulerService {

    /**
     * Start this scheduler
     * 
     * @param schedulableJobDefinitions
     *            a list of all the defined, scheduled jobs and their triggers, if any
     * @param threadCount
     *            number of threads to service the job queue.
     */
    void start(List<SyncSchedulableJobDefinition> schedulableJobDefinitions, int threadCount) throws SyncException;

    /**
     * Stop this scheduler and all of its running jobs.
     */
    void stop(boolean waitForAllJobsToFinish) throws SyncException;

    /**
     * Pause this scheduler from firing any more jobs. Jobs currently running will finish.
     */
    void pause() throws SyncException;

    /**
     * Resume a paused scheduler.
     */
    void resume() throws SyncException;

    /**
     * Whether pause is in effect. Per pause, no new jobs fire while this is true, but jobs already
     * running may still be finishing.
     */
    boolean isPaused();

    /**
     * Whether this service is started and serving jobs.
     */
    boolean isRunning();

    /**
     * Validate a given SyncSchedulableJob.
     */
    IStatus validateSyncSchedulableJobDefinition(SyncSchedulableJobDefinition jobDefinition);

    /**
     * Return the factory that was used to setup this sync scheduler service as a whole.
     */
    SyncSchedulableJobFactory getSchedulableJobFactory();

}
