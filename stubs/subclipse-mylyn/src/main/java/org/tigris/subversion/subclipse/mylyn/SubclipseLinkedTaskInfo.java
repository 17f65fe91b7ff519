/*
 * Stand-in for Subclipse's Mylyn integration (bundle org.tigris.subversion.subclipse.mylyn, not served): what a
 * log entry tells Mylyn of its task, here its commit comment.
 */
package org.tigris.subversion.subclipse.mylyn;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.team.ui.ILinkedTaskInfo;
import org.tigris.subversion.subclipse.core.history.ILogEntry;

public class SubclipseLinkedTaskInfo implements ILinkedTaskInfo {

	private final ILogEntry logEntry;

	public SubclipseLinkedTaskInfo(ILogEntry logEntry) {
		this.logEntry = logEntry;
	}

	@Override
	public ITask getTask() {
		return null;
	}

	@Override
	public String getRepositoryUrl() {
		return null;
	}

	@Override
	public String getTaskId() {
		return null;
	}

	@Override
	public String getTaskUrl() {
		return null;
	}

	@Override
	public String getComment() {
		return logEntry.getComment();
	}
}
