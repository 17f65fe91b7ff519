package com.selvovo.commons.core;

import org.eclipse.core.runtime.jobs.Job;

/**
 * A job that is part of Tasktop's job family should extend this.
 * 
 *
 */
public abstract class TasktopJob extends Job {

	public TasktopJob(String name) {
		super(name);
	}

	@Override
	public boolean belongsTo(Object family) {
		// Jobs belong to the Tasktop family as well as any family the base Job reports. family
		// must not be null.
		if (family.equals(ITasktopCommonsConstants.ID_TASKTOP_JOB_FAMILY)) {
			return true;
		}
		return super.belongsTo(family);
	}
}
