/*
 * Base for Eclipse background jobs that report progress through a shared delegating monitor.
 * Callers attach or detach their own monitors, and the delegating monitor forwards the progress
 * that subclasses report to them.
 */
package com.selvovo.internal.sync.core.schema;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.core.DelegatingProgressMonitor;
import org.eclipse.mylyn.commons.core.IDelegatingProgressMonitor;

public abstract class SyncSchemaJob extends Job {
	protected IDelegatingProgressMonitor delegatingMonitor = new DelegatingProgressMonitor();

	public SyncSchemaJob(String name) {
		super(name);
	}

	public void attachProgressMonitor(IProgressMonitor monitor) {
		delegatingMonitor.attach(monitor);
	}

	public void detachProgressMonitor(IProgressMonitor monitor) {
		delegatingMonitor.detach(monitor);
	}
}
