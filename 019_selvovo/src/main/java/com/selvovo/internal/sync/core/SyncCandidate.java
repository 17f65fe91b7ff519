/*
 * Pairs a task with its match module and the status under which it was found. For an OK status,
 * the dispatcher builds a plain incoming state. For an ERROR status, it builds one carrying a
 * connector error, unless the task is already in the error queue.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Preconditions;
import com.selvovo.sync.core.matcher.SyncMatchModule;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * A candidate is a task that needs to be synchronized.
 */
public class SyncCandidate {

	private final ITask task;

	private final SyncMatchModule module;

	private final IStatus status;

	public SyncCandidate(ITask task, SyncMatchModule module, IStatus status) {
		this.task = Preconditions.checkNotNull(task);
		this.module = Preconditions.checkNotNull(module);
		// A null status fails with NullPointerException. A WARNING status, for example, is neither
		// OK nor ERROR and fails with IllegalArgumentException.
		Preconditions.checkArgument(status.isOK() || status.getSeverity() == IStatus.ERROR,
				"Status must have severity of either IStatus.OK or IStatus.ERROR.");
		this.status = status;
	}

	public ITask getTask() {
		return task;
	}

	public SyncMatchModule getMatchModule() {
		return module;
	}

	public IStatus getStatus() {
		return status;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SyncCandidate [");
		builder.append("task=").append(task);
		builder.append(", module=").append(module);
		builder.append(", status=").append(status);
		builder.append("]");
		return builder.toString();
	}

}
