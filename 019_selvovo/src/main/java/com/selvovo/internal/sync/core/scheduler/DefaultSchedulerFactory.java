/*
 * Builds the sync Quartz scheduler with an in-memory job store and a fixed-size thread pool. It
 * installs the Guice-backed job factory so that Quartz creates jobs through it.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import javax.inject.Inject;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.DirectSchedulerFactory;
import org.quartz.impl.SchedulerRepository;
import org.quartz.simpl.RAMJobStore;
import org.quartz.simpl.SimpleThreadPool;
import org.quartz.spi.JobStore;

public class DefaultSchedulerFactory {
	static final String SCHEDULER_ID = "com.selvovo.sync.core";
	static final String SCHEDULER_NAME = "Sync Scheduler";

	private final DefaultSchedulableJobFactory jobFactory;

	@Inject
	public DefaultSchedulerFactory(DefaultSchedulableJobFactory jobFactory) {
		this.jobFactory = Preconditions.checkNotNull(jobFactory);
	}

	public Scheduler createScheduler(int size) throws SyncException {
        DirectSchedulerFactory schedulerFactory = DirectSchedulerFactory.getInstance();
        // size sets the number of worker threads, and each thread runs at normal priority.
        SimpleThreadPool threadPool = new SimpleThreadPool( size, Thread.NORM_PRIORITY );
        threadPool.setInstanceId(SCHEDULER_ID);
        threadPool.setInstanceName(SCHEDULER_NAME);
        JobStore jobStore = new RAMJobStore();
       Scheduler scheduler = null;
		SchedulerRepository schedRep = SchedulerRepository.getInstance();
		// Holding the shared repository's lock keeps registering the scheduler and fetching it by
		// name together for any callers that lock the repository too.
		synchronized (schedRep) {
            try {
				schedulerFactory.createScheduler(SCHEDULER_NAME, SCHEDULER_ID, threadPool, jobStore);
			   scheduler = schedulerFactory.getScheduler(SCHEDULER_NAME);
	           // fall back to a scheduler already registered under the same name
	           if (null == scheduler) {
	            	   scheduler = schedRep.lookup(SCHEDULER_NAME);
	            } 
	           // Replaces Quartz's default job factory so jobs are built by
	           // DefaultSchedulableJobFactory with their dependencies injected.
	           scheduler.setJobFactory(jobFactory);
			} catch (SchedulerException e) {
				// A SchedulerException from creation or lookup is wrapped as a SyncException with
				// the scheduler error code.
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_ERROR, e, e.getMessage()));
			}
		}
        return scheduler;
	}
}
