/*
 * Holder for a conflict on one attribute: the source task and its attribute, the proxy task and
 * its corresponding attribute, and the policy for resolving it. The references are fixed at
 * construction and are exposed only through getters.
 */
package com.selvovo.internal.sync.core.conflict;

import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class Conflict {

	private final TaskData sourceTask;

	private final TaskAttribute sourceAttribute;

	private final TaskData proxyTask;

	private final TaskAttribute proxyAttribute;

	/**
	 * The policy under which this conflict is to be resolved, stored as given with no check.
	 */
	private final TaskSyncStrategyMetadata.ConflictResolutionPolicy resolutionPolicy;

	public Conflict(TaskData sourceTask, TaskAttribute sourceAttribute, TaskData proxyTask,
			TaskAttribute proxyAttribute,
			TaskSyncStrategyMetadata.ConflictResolutionPolicy resolutionPolicy) {
		super();
		this.sourceTask = sourceTask;
		this.sourceAttribute = sourceAttribute;
		this.proxyTask = proxyTask;
		this.proxyAttribute = proxyAttribute;
		this.resolutionPolicy = resolutionPolicy;
	}

	/**
	 * @return the sourceTask
	 */
	public TaskData getSourceTask() {
		return sourceTask;
	}

	/**
	 * @return the sourceAttribute
	 */
	public TaskAttribute getSourceAttribute() {
		return sourceAttribute;
	}

	/**
	 * @return the proxyTask
	 */
	public TaskData getProxyTask() {
		return proxyTask;
	}

	/**
	 * @return the proxyAttribute
	 */
	public TaskAttribute getProxyAttribute() {
		return proxyAttribute;
	}

	/**
	 * @return the resolutionPolicy
	 */
	public TaskSyncStrategyMetadata.ConflictResolutionPolicy getResolutionPolicy() {
		return resolutionPolicy;
	}
}
