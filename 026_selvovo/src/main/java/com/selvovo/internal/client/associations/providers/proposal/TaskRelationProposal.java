/*
 * Immutable proposal that pairs a task with the URL inserted when it is chosen. The cursor lands
 * at the end of that URL, and the task summary serves as both label and description.
 */
package com.selvovo.internal.client.associations.providers.proposal;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * A {@link TaskRelationProposal} that can be used by content assist mechanisms
 */
public class TaskRelationProposal implements IContentProposal {
	private final String url;
	private final ITask task;

	public TaskRelationProposal(String url, ITask task) {
		this.url = url;
		this.task = task;
	}

	public String getContent() {
		return url;
	}

	public ITask getTask() {
		return task;
	}

	public int getCursorPosition() {
		return url.length();
	}

	public String getDescription() {
		return task.getSummary();
	}

	public String getLabel() {
		return task.getSummary();
	}
}
