/*
 * Exposes the fire times of a Quartz execution context to sync jobs, passing each call straight
 * through to the wrapped context.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobContext;

import java.util.Date;

import org.quartz.JobExecutionContext;

public class DefaultSchedulableJobContext implements SyncSchedulableJobContext {
	private final JobExecutionContext jobContext;

	/* package */DefaultSchedulableJobContext(JobExecutionContext jobContext) {
		// A null context is rejected at construction, so the getters never need to check for it.
		this.jobContext = Preconditions.checkNotNull(jobContext);
	}

	@Override
	public Date getExecutionTime() {
		return jobContext.getFireTime();
	}

	@Override
	public Date getScheduledExecutionTime() {
		return jobContext.getScheduledFireTime();
	}

	@Override
	public Date getPreviousExecutionTime() {
		return jobContext.getPreviousFireTime();
	}

	@Override
	public Date getNextExecutionTime() {
		return jobContext.getNextFireTime();
	}
}
