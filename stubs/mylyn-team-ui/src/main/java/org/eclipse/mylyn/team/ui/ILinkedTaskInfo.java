/*
 * Stand-in for Mylyn's org.eclipse.mylyn.team.ui.ILinkedTaskInfo (not served): what a commit (log entry) tells of
 * the task it belongs to: the task, its repository URL and id, its URL, and the commit comment.
 */
package org.eclipse.mylyn.team.ui;

import org.eclipse.mylyn.tasks.core.ITask;

public interface ILinkedTaskInfo {

	ITask getTask();

	String getRepositoryUrl();

	String getTaskId();

	String getTaskUrl();

	String getComment();
}
