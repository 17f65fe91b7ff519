/*
 * Stand-in for Subversive's Mylyn integration (bundle org.eclipse.team.svn.mylyn, not served): what a commit tells
 * Mylyn of its task.
 */
package org.eclipse.team.svn.mylyn;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.team.ui.ILinkedTaskInfo;

public class SVNLinkedTaskInfo implements ILinkedTaskInfo {

	private final String repositoryUrl;

	private final String taskId;

	private final String taskUrl;

	private final String comment;

	public SVNLinkedTaskInfo(String repositoryUrl, String taskId, String taskUrl, String comment) {
		this.repositoryUrl = repositoryUrl;
		this.taskId = taskId;
		this.taskUrl = taskUrl;
		this.comment = comment;
	}

	@Override
	public ITask getTask() {
		return null;
	}

	@Override
	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	@Override
	public String getTaskId() {
		return taskId;
	}

	@Override
	public String getTaskUrl() {
		return taskUrl;
	}

	@Override
	public String getComment() {
		return comment;
	}
}
